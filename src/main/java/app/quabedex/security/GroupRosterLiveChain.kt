package app.quabedex.security

import app.quabedex.services.API
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.groupRosterChain

// Reads one page of the group's roster chain through the shared API client.
internal class GroupRosterLiveChain(
    private val groupId: Long,
    private val login: GroupRosterLogin,
) : suspend (String, Long, String) -> Any? {
    /**
     * The cursor and offset select the page within the chain named by the group nonce.
     */
    override suspend fun invoke(groupNonce: String, offset: Long, cursor: String): Any? =
        API.groupRosterChain(groupId, groupNonce, offset, cursor, login)
}
