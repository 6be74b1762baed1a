/*
 * One location fix; elapsedMs is compared against MapDistanceVM's monotonic clock.
 */
package app.quabedex.findme

data class MapDistanceSample(
    val lat: Double,
    val lng: Double,
    val accuracyM: Float?,
    val elapsedMs: Long,
)
