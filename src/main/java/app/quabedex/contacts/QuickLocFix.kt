/*
 * One location fix: coordinates, optional accuracy in metres, and two timestamps.
 */
package app.quabedex.contacts

data class QuickLocFix(
    val lat: Double,
    val lng: Double,
    val accuracyM: Float?,
    val timeMs: Long,
    val elapsedRealtimeNanos: Long,
)
