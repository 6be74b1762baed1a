package app.quabedex.findme

/** A viewer's request to see the owner's location. */
data class LocationViewRequest(
    val id: Long,
    val viewerId: String,
    val viewerNickname: String,
    val kind: String = "watch",
    val source: String = "direct",
    val expiresAt: Long = 0L,
    val tsA: Long = 0L,
    val keyAnomaly: Boolean = false,
)
