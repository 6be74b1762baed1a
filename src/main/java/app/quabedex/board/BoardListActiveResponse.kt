package app.quabedex.board

/**
 * Top-level `board/list_active` response: the result code and the active sessions.
 */
data class BoardListActiveResponse(
    val _res: String,
    val sessions: List<BoardListActiveItem> = emptyList(),
)
