/*
 * Checks that the given members are trusted peers by wiring TrustedPeerVerification to the current
 * auth session, the key manager's communication flag, a batch key fetch tied to stillLive, and the
 * contact trust store.
 */
package app.quabedex.security

import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession

internal suspend fun requireTrustedPeers(
    memberIds: List<String>,
    stillLive: () -> Boolean,
    auth: AuthSession
) {
    TrustedPeerVerification(
        { currentSessionOf(auth) },
        { isCommunicationAllowed() },
        { ids -> identityKeyBatchFor(ids, auth, stillLive) },
        { key -> observeKey(key) },
        CommunicationVerification::require
    ).require(memberIds, stillLive)
}

private fun isCommunicationAllowed(): Boolean =
    IdentityKeyMgr.state.value.allowsCommunication

/**
 * Matching is by instance identity, so a replaced session gives null.
 */
private fun currentSessionOf(session: AuthSession): AuthSession? =
    AuthMgr.session?.takeIf { it === session }

private fun observeKey(key: IdentityPublicKey) {
    ContactKeyTrustStore.observe(key.safeId, key)
}
