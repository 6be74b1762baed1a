package app.quabedex.findme

/**
 * A contact being watched, with its last known location and watch status.
 */
data class WatchTarget(
    val id: String,
    val nickname: String,
    val location: LiveLocation? = null,
    val status: String = "watching",
)
