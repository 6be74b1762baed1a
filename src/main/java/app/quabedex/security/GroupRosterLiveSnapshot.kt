package app.quabedex.security

import app.quabedex.services.API
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.GroupRosterSnapshot
import app.quabedex.services.groupRosterSnapshot

// Reads the group's roster snapshot through the shared API client.
internal class GroupRosterLiveSnapshot(
    private val groupId: Long,
    private val login: GroupRosterLogin,
) : suspend () -> GroupRosterSnapshot {
    /**
     * Each call fetches afresh with the bound login.
     */
    override suspend fun invoke(): GroupRosterSnapshot = API.groupRosterSnapshot(groupId, login)
}
