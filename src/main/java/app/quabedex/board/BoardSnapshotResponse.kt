/*
 * Holds a BoardSnapshot together with a string field as one immutable value.
 */
package app.quabedex.board

data class BoardSnapshotResponse(
  val _res: String,
  val snapshot: BoardSnapshot,
)
