/*
 * Opens a group roster page for a session. It checks auth, confirms that a fresh login ticket is
 * in the same environment as the session, and parses the raw map into an envelope tagged dev or
 * prod. It then opens that envelope through the shared reader, charging the given budget.
 */
package app.quabedex.services

import app.quabedex.security.GroupRosterPageEnvelope
import java.util.concurrent.CancellationException

private class PageSecureAPIReadDecoder11(
    private val auth: AuthSession,
    private val budget: GroupRosterReadBudget,
) {
    suspend operator fun invoke(
        raw: Map<String, Any?>,
        groupId: String,
    ): GroupRosterPageReads.Opened? {
        PageSecureAPI._checkAuth(auth)
        val ticket = AuthMgr.beginLogin()
        // An environment mismatch ends the read as a cancellation, not as a decode failure.
        if (auth.env != ticket.env) throw CancellationException("page_read_environment_changed")
        // If parsing yields null, the call returns null without opening anything.
        val envelope: GroupRosterPageEnvelope = GroupRosterPageReads.parse(
            raw,
            groupId,
            if (ticket.env == ServerEnv.DEV) "dev" else "prod",
            auth.safeId,
        ) ?: return null
        return GroupRosterPageReads.shared.open(envelope, budget)
    }
}
