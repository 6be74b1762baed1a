/*
 * Forwards a roster confirmation to groupRosterConfirm on the shared API, passing the snapshot,
 * the roster, whether the signer approved, and the login.
 */
package app.quabedex.security

import app.quabedex.services.API
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.GroupRosterSnapshot
import app.quabedex.services.groupRosterConfirm

internal suspend fun confirmRosterSnapshot(
    login: GroupRosterLogin,
    snapshot: GroupRosterSnapshot,
    roster: GroupRoster,
    signerApproved: Boolean,
) = groupRosterConfirm(
    api = API,
    snapshot = snapshot,
    roster = roster,
    signerApproved = signerApproved,
    login = login,
)
