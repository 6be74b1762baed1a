/*
 * Board join reply with members, strokes and canvas protocol; keys and compatibility are assigned
 * after construction.
 */
package app.quabedex.board

data class BoardJoinResponse(
    val _res: String,
    val members: List<BoardMember> = emptyList(),
    val strokes: List<BoardStroke> = emptyList(),
    val canvas_proto: Int = 1
) {
    internal var keys: BoardJoinedKeys? = null
    internal var compatibility: List<BoardCompatibility> = emptyList()
}
