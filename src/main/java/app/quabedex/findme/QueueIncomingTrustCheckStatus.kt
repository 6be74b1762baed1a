/*
 * Wraps a session and login ticket as a no-argument check that delegates to
 * queueIncomingTrustCheckCurrent.
 */
package app.quabedex.findme

import app.quabedex.services.AuthSession
import app.quabedex.services.LoginTicket

private class QueueIncomingTrustCheckStatus(
    private val auth: AuthSession,
    private val environment: LoginTicket
) : () -> Boolean {
    override fun invoke(): Boolean =
        FindMeSessionMgr.queueIncomingTrustCheckCurrent(auth, environment)
}
