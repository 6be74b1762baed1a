/*
 * A location as latitude and longitude with an optional accuracyM value.
 */
package app.quabedex.contacts

data class Coords(
    val lat: Double,
    val lng: Double,
    val accuracyM: Float?,
) : LocationPayload()
