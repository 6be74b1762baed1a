/*
 * Outcomes of refreshing trust in a peer; each non-trusted case carries a fixed failure reason
 * string.
 */
package app.quabedex.findme

import app.quabedex.security.ContactCommunicationGateState

/**
 * failureReason defaults to null, so only TRUSTED has none.
 */
internal sealed class PeerTrustRefreshResult(
    val failureReason: String? = null,
) {
    data object TRUSTED : PeerTrustRefreshResult()
    data object NO_KEY : PeerTrustRefreshResult("recipient_key_missing")
    data object LOADING : PeerTrustRefreshResult("recipient_key_loading")
    data object ANOMALY : PeerTrustRefreshResult("recipient_key_anomaly")
    data object TRANSIENT_FAILURE : PeerTrustRefreshResult("recipient_key_unavailable")
    /**
     * Its reason string is the same whatever the gate state.
     */
    data class LocalIdentity(
        val gate: ContactCommunicationGateState,
    ) : PeerTrustRefreshResult("owner_identity_unavailable")
}
