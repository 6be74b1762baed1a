/*
 * Takes a send's recipient ids and fetches identity keys for everyone except the signed-in user.
 * The reply must cover exactly those ids before each key goes to observe and then to verify. A
 * VerificationSession is checked after each suspension, so a sign-out, an account switch or
 * stillLive turning false ends the call with a CancellationException.
 */
package app.quabedex.security

import app.quabedex.services.ApiResult
import app.quabedex.services.AuthSession
import app.quabedex.services.IdentityKeyBatchResponse

/** Looks up and verifies the identity keys of every recipient other than the signed-in user. */
internal class TrustedPeerVerification(
    private val currentAuth: () -> AuthSession?,
    private val identityReady: () -> Boolean,
    private val lookup: suspend (List<String>) -> ApiResult<IdentityKeyBatchResponse>,
    private val observe: (IdentityPublicKey) -> Unit,
    private val verify: suspend (List<IdentityPublicKey>, () -> Boolean) -> Unit,
) {
    suspend fun require(
        recipients: List<String>,
        stillLive: () -> Boolean = { true },
    ) {
        val session = VerificationSession(currentAuth, stillLive)
        session.check()
        val myId = session.auth.safeId
        if (!identityReady()) throw E2EEEnvelopeException("e2ee_unavailable")
        // With myId "me", [b, me, a, b] becomes [a, b].
        val targets = recipients.filterNot { it == myId }.distinct().sorted()
        // Sending only to oneself needs no lookup.
        if (targets.isEmpty()) return

        val response = lookup(targets)
        session.check()
        // Checked again because readiness can change while lookup suspends.
        if (!identityReady()) throw E2EEEnvelopeException("e2ee_unavailable")
        when (response) {
            is ApiResult.Success -> {
                val keys = response.data.keys
                val returned = keys.map { it.safeId }.toSet()
                val missing = targets.filterNot { it in returned }
                if (missing.isNotEmpty()) {
                    throw E2EEEnvelopeException("recipient_key_missing", missingPeers = missing)
                }
                // Nothing is missing at this point, so inequality means extra ids came back:
                // asking for [a] and getting [a, c] lands here.
                if (returned != targets.toSet()) throw E2EEEnvelopeException("invalid_e2ee_envelope")
                keys.forEach(observe)
                // isLive lets verify stop early if the session changes mid-way.
                verify(keys, session::isLive)
                session.check()
            }
            is ApiResult.Error -> throw SendErrorMapper.transport(response)
        }
    }
}
