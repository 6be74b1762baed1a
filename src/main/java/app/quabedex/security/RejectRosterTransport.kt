/*
 * Ignores its arguments and always throws Failure with reason INVALID, as the Nothing return type
 * shows.
 */
package app.quabedex.security

import app.quabedex.services.GroupRosterSnapshot

internal suspend fun rejectRosterTransport(
    snapshot: GroupRosterSnapshot,
    roster: GroupRoster,
    signerApproved: Boolean,
): Nothing = throw GroupRosterCoordinator.Failure(GroupRosterCoordinator.Reason.INVALID)
