/*
 * How an incoming board or PTT invite is handled while this device's own identity key cannot
 * communicate: a signed-out session drops it, a key still loading or briefly unavailable asks for
 * redelivery, and an own-key failure presents it blocked with its reason (classifyUnreadable).
 * Written from its users (BoardInviteBlocks.boardOwnKeyDecision, PeerKeyIncoming.pttIncomingStep).
 */
package app.quabedex.services

import app.error.ErrorClass
import app.quabedex.security.IdentityKeyState

internal fun ownKeyInviteDecision(state: IdentityKeyState, cls: (String) -> ErrorClass): OwnKeyInviteDecision =
    when (state) {
        IdentityKeyState.SIGNED_OUT -> OwnKeyInviteDecision.Drop
        IdentityKeyState.LOADING, IdentityKeyState.UNAVAILABLE, IdentityKeyState.READY -> OwnKeyInviteDecision.Retry
        else -> classifyUnreadable("e2ee_unavailable", state, cls)
            ?.let { OwnKeyInviteDecision.Block(it) } ?: OwnKeyInviteDecision.Drop
    }
