/*
 * Has the confirm function's signature but returns Nothing, so each call ignores its arguments and
 * throws Failure with reason INVALID.
 */
package app.quabedex.security

import app.quabedex.services.GroupRosterSnapshot

// Rejects every confirmation as invalid.
internal class GroupRosterTransport : suspend (GroupRosterSnapshot, GroupRoster, Boolean) -> Nothing {
    override suspend fun invoke(
        snapshot: GroupRosterSnapshot,
        roster: GroupRoster,
        create: Boolean,
    ): Nothing = throw GroupRosterCoordinator.Failure(GroupRosterCoordinator.Reason.INVALID)
}
