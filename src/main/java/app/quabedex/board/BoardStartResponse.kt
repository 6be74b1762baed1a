/*
 * Carries the reply to starting a board: session id, type, members, optional canvas protocol and
 * the encrypted envelope.
 */
package app.quabedex.board

import app.quabedex.security.IdentityPublicKey
import app.quabedex.services.ApiNullable

/**
 * Unlike the snapshot, type and the encryption fields have no defaults.
 */
data class BoardStartResponse(
  val _res: String,
  val session_id: Long,
  val type: Int,
  val members: List<BoardMember> = emptyList(),
  @ApiNullable(
    contract = "docs/api.7.board.md §7.0 item 7: canvas_proto strict-parsed by boardCanvasProtocol (#414)",
  )
  val canvas_proto: kotlin.Any? = null,
  val e2ee_proto: Int,
  val e2ee_envelope: String,
  val from_key: IdentityPublicKey,
)
