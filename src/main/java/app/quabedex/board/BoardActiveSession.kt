package app.quabedex.board

/**
 * 活跃白板会话的数据载体。
 */
data class BoardActiveSession(
    val sessionId: Long,
    val type: Int,
    val fromSafeId: String,
    val fromNickname: String,
    val toId: String? = null,
    val groupId: Int? = null,
    val groupName: String? = null,
    val joinedCount: Int,
    val totalCount: Int,
    val strokeCount: Int,
    val startedAt: Long,
    val canvasProto: Int = 1,
) {
    /** The start time (ts_a, seconds) under the name the manager sorts by. */
    val timestamp: Long get() = startedAt
}
