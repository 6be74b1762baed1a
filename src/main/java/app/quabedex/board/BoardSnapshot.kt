/*
 * Holds one board snapshot's strokes, participant and stroke counts, and two timestamps.
 */
package app.quabedex.board

data class BoardSnapshot(
    val session_id: Long,
    val type: Int = 0,
    val strokes: List<BoardStroke> = emptyList(),
    val participants_count: Int = 0,
    val stroke_count: Int = 0,
    val ts_a: Long = 0,
    val ts_e: Long = 0,
    val canvas_proto: Int = 1,
) {
    /**
     * Recomputed from canvas_proto on every read, never stored.
     */
    val legacyUnencrypted: Boolean
        get() = boardSnapshotAllowsLegacyPlaintext(canvas_proto)
}
