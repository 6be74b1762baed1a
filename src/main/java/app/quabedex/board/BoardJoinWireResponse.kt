package app.quabedex.board

import app.quabedex.security.IdentityPublicKey
import app.quabedex.services.ApiNullable
import com.google.gson.JsonElement

/**
 * Raw `board_join` RES shape.
 */
data class BoardJoinWireResponse(
  val _res: String,
  val members: List<BoardMember> = emptyList(),
  val strokes: List<Map<String, Any?>> = emptyList(),
  @ApiNullable(contract = "docs/api.7.board.md §7.0 item 7: canvas_proto strict-parsed by boardCanvasProtocol (#414)")
  val canvas_proto: Any? = null,
  val e2ee_proto: Int,
  val e2ee_envelope: String,
  val from_key: IdentityPublicKey,
  @ApiNullable(contract = "docs/api.7.board.md §7.8: absent for protocol 2; strict requested SID for protocol 3")
  val session_id: JsonElement? = null,
  @ApiNullable(contract = "docs/api.7.board.md §7.8: absent for protocol 2; strict BoardKeyMetadata")
  override val board_key_proto: JsonElement? = null,
  @ApiNullable(contract = "docs/api.7.board.md §7.8: absent for protocol 2; strict BoardKeyMetadata")
  override val key_epoch: JsonElement? = null,
  @ApiNullable(contract = "docs/api.7.board.md §7.8: absent for protocol 2; strict BoardKeyMetadata")
  override val base_epoch: JsonElement? = null,
  @ApiNullable(contract = "docs/api.7.board.md §7.8: absent for protocol 2; strict BoardKeyMetadata")
  override val key_pending: JsonElement? = null,
  @ApiNullable(contract = "docs/api.7.board.md §7.8: required for protocol 3; strict BoardKeyMetadata")
  override val group_id: JsonElement? = null,
  @ApiNullable(contract = "docs/api.7.board.md §7.8: absent at base 1; strict BoardKeyMetadata")
  override val rekey_envelope: JsonElement? = null,
  @ApiNullable(contract = "docs/api.7.board.md §7.8: absent for protocol 2; strict BoardKeyControl")
  val key_author_id: JsonElement? = null,
  @ApiNullable(contract = "docs/api.7.board.md §7.8: absent for protocol 2; strict BoardKeyControl")
  val member_ids: JsonElement? = null,
  @ApiNullable(contract = "docs/api.7.board.md §7.8: group protocol 2 capability notice, parsed separately")
  val rekey_unsupported: JsonElement? = null,
) : BoardKeyWire
