/*
 * Adapts the confirm API call to a suspend function of snapshot, roster and create flag, adding
 * the login fixed at construction and returning the result untyped.
 */
package app.quabedex.security

import app.quabedex.services.API
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.GroupRosterSnapshot
import app.quabedex.services.groupRosterConfirm

// Sends a roster confirmation through the shared API client.
internal class GroupRosterLiveConfirm(
    private val login: GroupRosterLogin,
) : suspend (GroupRosterSnapshot, GroupRoster, Boolean) -> Any? {
    /**
     * All three arguments pass through unchanged; only the login comes from this object.
     */
    override suspend fun invoke(
        snapshot: GroupRosterSnapshot,
        roster: GroupRoster,
        create: Boolean,
    ): Any? = API.groupRosterConfirm(snapshot, roster, create, login)
}
