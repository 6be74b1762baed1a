/*
 * Maps the local identity key state to a trust-refresh failure, or to null when the key is ready.
 */
@file:JvmName("FindMeApiKt")

package app.quabedex.findme

import app.quabedex.security.ContactKeyLoadState
import app.quabedex.security.ContactKeyTrustStatus
import app.quabedex.security.IdentityKeyState
import app.quabedex.security.contactCommunicationGateState

fun localIdentityTrustFailure(state: IdentityKeyState): PeerTrustRefreshResult.LocalIdentity? {
    if (state == IdentityKeyState.READY) return null
    // Contact trust and load state are fixed as trusted and loaded, so only the identity state
    // varies in the gate state.
    return PeerTrustRefreshResult.LocalIdentity(
        contactCommunicationGateState(
            state,
            ContactKeyTrustStatus.Trusted,
            ContactKeyLoadState.LOADED,
        )
    )
}
