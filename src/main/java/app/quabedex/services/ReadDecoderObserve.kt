/*
 * Validates an envelope signer before use, rechecking the session first.
 */
package app.quabedex.services

import app.quabedex.security.E2EEEnvelopeException

// The own signer's key is observed on demand; any other signer must already be observed.
private suspend fun PageSecureAPI.readDecoderObserve(
    signer: String,
    auth: AuthSession,
    observed: MutableSet<String>
) {
    _checkAuth(auth)
    // Compares against AuthMgr's current safe id, not the auth argument's.
    if (signer == AuthMgr.safeId) {
        _observeKey(signer, auth)
    } else if (signer !in observed) {
        throw E2EEEnvelopeException("e2ee_unavailable")
    }
}
