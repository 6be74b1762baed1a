/*
 * Builds a recipient key plan: the keys first go through peer trust observation under the same
 * session-liveness guard used for fetching, and the policy then receives every key's id, the
 * sender id and those observations.
 */
package app.quabedex.security

import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession

internal suspend fun planRecipientKeys(
    list: List<IdentityPublicKey>,
    source: String,
    auth: AuthSession,
    group: Boolean,
    stillLive: () -> Boolean,
) {
    RecipientKeyPolicy.plan(
        targets = list.map(IdentityPublicKey::safeId),
        sender = auth.safeId,
        observations = PeerKeyTrust.observe(
            keys = list,
            source = source,
            auth = auth,
            stillCurrent = {
                isSessionLive(auth, stillLive)
            },
        ),
        mode = if (group) RecipientKeyPolicy.Mode.GROUP else RecipientKeyPolicy.Mode.DIRECT,
    )
}

// Live only while the same session instance is still the active one.
private val isSessionLive = { session: AuthSession, stillLive: () -> Boolean ->
    AuthMgr.session === session && stillLive()
}
