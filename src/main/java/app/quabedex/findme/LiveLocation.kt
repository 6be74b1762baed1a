/*
 * One owner's reported position, with accuracy, timestamp, staleness and the transport that
 * delivered it.
 */
package app.quabedex.findme

data class LiveLocation(
    val ownerId: String,
    val lat: Double,
    val lng: Double,
    val acc: Double = 0.0,
    val ts: Long = 0L,
    val stale: Boolean = false,
    val transport: LocationTransportPath = LocationTransportPath.BACKEND,
)
