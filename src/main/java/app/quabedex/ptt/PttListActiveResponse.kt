package app.quabedex.ptt

/** Response listing the active PTT sessions. */
data class PttListActiveResponse(
    val _res: String,
    val sessions: List<PttListActiveItem> = emptyList(),
)
