package app.quabedex.ptt

/** PTT 靜音狀態回應。 */
data class PttMuteStateResponse(
    val _res: String,
    val ptt_mute_until: Long = 0L,
    val muted: Boolean = false,
)
