/*
 * Holds one board draft: its strokes, canvas protocol, update time in seconds and a flag for
 * whether it ever had strokes.
 */
package app.quabedex.board

data class BoardDraftRecord(
    val id: String,
    val canvasProto: Int = 2,
    val strokes: List<BoardStroke> = emptyList(),
    val updatedAt: Long = System.currentTimeMillis() / 1000,
    // Whether this draft has ever carried strokes; starts from whether
    // `strokes` is non-empty.
    val everHadStrokes: Boolean = strokes.isNotEmpty()
)
