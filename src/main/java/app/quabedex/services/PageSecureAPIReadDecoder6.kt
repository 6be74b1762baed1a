/*
 * Admits a key subject for reading after an auth check. The signed-in user's own id is observed,
 * and any other subject must already be in the observed set or an envelope error is thrown.
 */
package app.quabedex.services

import app.quabedex.security.E2EEEnvelopeException

private class PageSecureAPIReadDecoder6(
    private val auth: AuthSession,
    private val observed: Set<String>,
) {
    suspend operator fun invoke(subject: String) {
        PageSecureAPI._checkAuth(auth)
        if (subject == AuthMgr.safeId) PageSecureAPI._observeKey(subject, auth)
        else if (subject !in observed) throw E2EEEnvelopeException("e2ee_unavailable")
    }
}
