/*
 * Feeds the listed keys to PeerKeyTrust.observe, then asks RecipientKeyPolicy.plan for a group or
 * direct plan over their ids, the sender's id and the trusted keys.
 */
package app.quabedex.security

import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession

internal suspend fun planRecipients(
    source: String,
    auth: AuthSession,
    group: Boolean,
    list: List<IdentityPublicKey>,
    stillLive: () -> Boolean
) {
    val trustedKeys =
        PeerKeyTrust.observe(list, source, auth, {
            // Same check as the batch fetch: the current session by reference and stillLive().
            isSessionLive(auth, stillLive)
        })
    val mode = if (group) RecipientKeyPolicy.Mode.GROUP else RecipientKeyPolicy.Mode.DIRECT

    RecipientKeyPolicy.plan(
        list.map { it.safeId },
        auth.safeId,
        trustedKeys,
        mode
    )
}

private fun isSessionLive(session: AuthSession, stillLive: () -> Boolean) =
    AuthMgr.session === session && stillLive()
