/*
 * Checks auth, then observes the key when peer is AuthMgr.safeId and otherwise requires peer to be
 * in observed.
 */
package app.quabedex.services

import app.quabedex.security.E2EEEnvelopeException

/**
 * 核对对端密钥：自己的 id 走 observeKey；
 * 其他 id 不在已观察集合中时抛 e2ee_unavailable。
 */
internal suspend fun checkObservedKey(
    auth: AuthSession,
    observed: Set<String>,
    peer: String,
) {
    PageSecureAPI._checkAuth(auth)
    if (peer == AuthMgr.safeId) {
        PageSecureAPI._observeKey(peer, auth)
    } else if (peer !in observed) {
        // Peers other than safeId are accepted only if already present in observed.
        throw E2EEEnvelopeException("e2ee_unavailable")
    }
}
