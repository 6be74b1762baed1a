package app.quabedex.security

/**
 * A prepared send: its session id, its context and its recipient ids.
 */
data class SessionPreparation(
    val sessionID: Long,
    val context: String,
    val recipients: List<String> = emptyList(),
)
