package app.quabedex.ptt

/** Local view of an active session. */
public data class PttActiveSession(
    val sessionId: Long,
    val type: Int,
    val fromSafeId: String,
    val payloadNickname: String? = null,
    val toId: String? = null,
    val groupId: Int? = null,
    val groupName: String? = null,
    val joinedCount: Int,
    val totalCount: Int,
    val speakersCount: Int,
    val startedAt: Long,
)
