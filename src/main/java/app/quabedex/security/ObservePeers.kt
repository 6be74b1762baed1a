/*
 * Binds every verification callback to one auth session and hands them to TrustedPeerVerification,
 * whose require call checks memberIds under the caller's stillLive flag.
 */
package app.quabedex.security

import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession

internal suspend fun observePeers(
    memberIds: List<String>,
    stillLive: () -> Boolean,
    auth: AuthSession,
    source: String,
    group: Boolean,
) {
    // The planner uses the liveness flag supplied by the verifier, while the fetcher keeps the
    // caller's stillLive.
    TrustedPeerVerification(
        currentAuth = { activeSession(auth) },
        identityReady = ::allowsCommunication,
        lookup = { ids ->
            fetchIdentityKeys(
                memberIds = ids,
                session = auth,
                stillLive = stillLive,
            )
        },
        observe = ::observeKey,
        verify = { list, live ->
            planRecipientKeys(
                list = list,
                auth = auth,
                group = group,
                source = source,
                stillLive = live,
            )
        },
    ).require(memberIds, stillLive)
}

private fun allowsCommunication(): Boolean = IdentityKeyMgr.state.value.allowsCommunication

private fun observeKey(key: IdentityPublicKey) {
    ContactKeyTrustStore.observe(key.safeId, key)
}

/**
 * Yields null once AuthMgr holds a different session or none, comparing by identity rather than
 * equality.
 */
private fun activeSession(session: AuthSession): AuthSession? =
    AuthMgr.session?.takeIf { current ->
        current === session
    }
