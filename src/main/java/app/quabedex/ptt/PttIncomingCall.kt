/*
 * Holds one incoming push-to-talk invite: session id, sender safe id and nickname, type, optional
 * target or group details, plus block and decline state.
 */
package app.quabedex.ptt

import app.quabedex.services.IncomingInviteBlock
import app.quabedex.services.InviteDeclineState

data class PttIncomingCall(
    val sessionId: Long,
    val fromSafeId: String,
    val fromNickname: String,
    val type: Int,
    val toId: String? = null,
    val groupId: Int? = null,
    val groupName: String? = null,
    val payloadNickname: String? = null,
    val block: IncomingInviteBlock? = null,
    val decline: InviteDeclineState = InviteDeclineState()
)
