/*
 * Holds one board snapshot as it arrives on the wire, with property names matching the payload
 * keys.
 */
package app.quabedex.board

import app.quabedex.services.ApiNullable

/**
 * Only session_id lacks a default; strokes stay untyped key-value maps.
 */
data class BoardSnapshotWire(
  val session_id: Long,
  val type: Int = 0,
  val strokes: List<Map<String, kotlin.Any?>> = emptyList(),
  val participants_count: Int = 0,
  val stroke_count: Int = 0,
  val ts_a: Long = 0L,
  val ts_e: Long = 0L,
  @ApiNullable(
    contract = "docs/api.7.board.md §7.0 item 7: canvas_proto strict-parsed by boardCanvasProtocol (#414)",
  )
  val canvas_proto: kotlin.Any? = null,
)
