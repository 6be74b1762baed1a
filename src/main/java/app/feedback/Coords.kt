/*
 * Lookup state once a fix exists, before its address resolves; accuracy may be absent.
 */
package app.feedback

data class Coords(
    val lat: Double,
    val lng: Double,
    val accuracyM: Float?,
) : CurrentGrantLookup()
