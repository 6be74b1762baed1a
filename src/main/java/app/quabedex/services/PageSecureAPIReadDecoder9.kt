/*
 * Requires the sender's current contact key to be verified before an interactive page read
 * continues. Non-interactive reads, the session's own id and subjects with no current key return
 * at once.
 */
package app.quabedex.services

import app.quabedex.security.CommunicationVerification
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.security.E2EEEnvelopeException
import java.util.concurrent.CancellationException

internal class PageSecureAPIReadDecoder9(
    private val interactive: Boolean,
    private val auth: AuthSession,
    private val rows: List<Map<String, Any?>>,
    private val stillLive: (String) -> Boolean,
) {
    suspend operator fun invoke(subject: String) {
        if (!interactive || subject == auth.safeId) return
        val key = ContactKeyTrustStore.currentKey(subject) ?: return
        // The name is the nickname from the first row this subject authored, or the subject itself
        // when no row or nickname string is found.
        CommunicationVerification.rememberName(
            subject,
            (rows.firstOrNull { pageRowAuthor(it) == subject }?.get("from") as? Map<*, *>)?.get("nickname") as? String ?: subject,
        )
        try {
            // Verification stays valid only while the same session is active and the request is still wanted.
            CommunicationVerification.require(listOf(key)) { AuthMgr.session === auth && stillLive(subject) }
        } catch (_: CancellationException) {
            // A cancelled verification becomes request_cancelled if the request is no longer
            // wanted, otherwise key_unverified, after auth is checked again.
            PageSecureAPI._checkAuth(auth)
            if (!stillLive(subject)) throw E2EEEnvelopeException("request_cancelled")
            throw E2EEEnvelopeException("key_unverified")
        }
    }
}
