/*
 * Holds a board share draft reply: session id, optional canvas protocol, stroke count, replay
 * flag, and an encrypted envelope with its protocol and sender key.
 */
package app.quabedex.board

import app.quabedex.security.IdentityPublicKey
import app.quabedex.services.ApiNullable

data class BoardShareDraftResponse(
    val _res: String,
    val session_id: Long,
    @ApiNullable(contract = "docs/api.7.board.md §7.0 item 7: canvas_proto strict-parsed by boardCanvasProtocol (#414)")
    val canvas_proto: Any? = null,
    val stroke_count: Int = 0,
    val replayed: Boolean = false,
    val e2ee_proto: Int,
    val e2ee_envelope: String,
    val from_key: IdentityPublicKey,
)
