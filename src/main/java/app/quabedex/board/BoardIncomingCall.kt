/*
 * Immutable description of one incoming whiteboard invite, covering caller, type, optional group
 * or recipient fields, key-change flag, block and decline state; only the first four fields lack
 * defaults.
 */
package app.quabedex.board

import app.quabedex.services.IncomingInviteBlock
import app.quabedex.services.InviteDeclineState

data class BoardIncomingCall(
    val sessionId: Long,
    val fromSafeId: String,
    val fromNickname: String,
    val type: Int,
    val toId: String? = null,
    val groupId: Int? = null,
    val groupName: String? = null,
    val canvasProto: Int = 1,
    val keyChanged: Boolean = false,
    val block: IncomingInviteBlock? = null,
    val decline: InviteDeclineState = InviteDeclineState(),
    /** The nickname the payload itself carried for the caller, if any. */
    val payloadNickname: String? = null,
)
