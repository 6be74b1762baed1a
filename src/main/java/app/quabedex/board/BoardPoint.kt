/*
 * Holds one drawing-board point with coordinates and optional pressure and time, and flattens it
 * into a key-value map.
 */
package app.quabedex.board

import app.quabedex.services.ApiNullable

/**
 * 画板点位。pressure/t 可空。
 */
data class BoardPoint(
    val x: Float,
    val y: Float,
    @field:ApiNullable(contract = "docs/api.7.board.md WebSocket board_stroke") val pressure: Float? = null,
    @field:ApiNullable(contract = "docs/api.7.board.md WebSocket board_stroke") val t: Double? = null,
) {
    fun toMap(): Map<String, Any> = buildMap {
        put("x", x)
        put("y", y)
        // A null pressure or t is left out of the map, not written as null.
        pressure?.let { put("pressure", it) }
        t?.let { put("t", it) }
    }
}
