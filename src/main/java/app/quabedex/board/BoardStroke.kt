/*
 * Holds one stroke as an immutable value and builds the map that goes out on the wire, with width
 * kept as a Float; the receipt store serialises this map to JSON both to measure a stroke and to
 * check that a resent copy is identical, so a changed key alters both.
 */
package app.quabedex.board

import app.quabedex.services.ApiNullable

/**
 * One stroke on the board: id / points / color / width / tool plus the optional
 * text, author and timestamp fields.
 */
data class BoardStroke(
    val id: String,
    val points: List<BoardPoint> = emptyList(),
    val color: String = "#10B981",
    val width: Float = 4f,
    val tool: String = BoardTool.PEN.value,
    /** Text-only field. */
    @ApiNullable(contract = "docs/api.7.board.md WebSocket board_stroke text-only field")
    val text: String? = null,
    val author_id: String? = null,
    val ts: Long? = null,
) {
    /**
     * Read-only alias for the snake_case author_id field, which keeps its wire name.
     */
    val authorId: String? get() = author_id

    /** Outbound wire shape; optional fields are only present when set. */
    fun toMap(): Map<String, Any?> = buildMap {
        put("id", id)
        put("points", points.map(BoardPoint::toMap))
        put("color", color)
        put("width", width)
        put("tool", tool)
        text?.let { put("text", it) }
        author_id?.let { put("author_id", it) }
        ts?.let { put("ts", it) }
    }
}
