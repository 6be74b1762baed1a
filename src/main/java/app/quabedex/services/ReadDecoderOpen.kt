/*
 * Turns a wire map into an opened roster page read. The envelope is bound to the session's
 * environment and safe id, and the shared reader is charged against the caller's budget.
 */
package app.quabedex.services

import app.quabedex.security.GroupRosterPageEnvelope

import java.util.concurrent.CancellationException

// Opens a roster page envelope; aborts if the server environment changed since the session began.
private suspend fun PageSecureAPI.readDecoderOpen(
    wire: Map<String, Any?>?,
    secureCookie: String,
    auth: AuthSession,
    budget: GroupRosterReadBudget
): GroupRosterPageReads.Opened? {
    _checkAuth(auth)
    val ticket = AuthMgr.beginLogin()
    if (auth.env != ticket.env) {
        throw CancellationException("page_read_environment_changed")
    }
    // Identity comparison: only the DEV instance maps to "dev"; every other environment is treated
    // as "prod".
    val environmentKey = if (ticket.env === ServerEnv.DEV) "dev" else "prod"
    val envelope: GroupRosterPageEnvelope = GroupRosterPageReads.parse(
        wire,
        secureCookie,
        environmentKey,
        auth.safeId
    ) ?: return null
    return GroupRosterPageReads.shared.open(envelope, budget)
}
