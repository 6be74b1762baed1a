package app.quabedex.models

/**
 * GPS location attached to a page.
 *
 * @property lat       Latitude  (-90 … 90).
 * @property lng       Longitude (-180 … 180).
 * @property acc       Horizontal accuracy in metres (0 … 1 000 000).
 * @property ts        Fix timestamp (1 … 32 503 680 000).
 */
data class PageLoc(
    val lat: Double,
    val lng: Double,
    val acc: Int,
    val ts: Long,
) {
    /** True when every numeric field falls inside its valid range. */
    val isValid: Boolean
        get() =
            lat.isFinite() && lng.isFinite() &&
                lat in -90.0..90.0 &&
                lng in -180.0..180.0 &&
                acc in 0..1_000_000 &&
                ts in 1L..32_503_680_000L

    /** Serialise to a plain [Map]. */
    fun toMap(): Map<String, Any> =
        mapOf(
            "lat" to lat,
            "lng" to lng,
            "acc" to acc,
            "ts" to ts,
        )

    companion object {
        /** Parse a [PageLoc] from a raw map (e.g. from JSON). Returns `null` if invalid or incomplete. */
        fun fromMap(value: Any?): PageLoc? {
            // Anything that is not a map, or lacks any of the four keys as a number, yields null
            // rather than a partial location.
            val map = value as? Map<*, *> ?: return null
            val lat = map["lat"] as? Number ?: return null
            val lng = map["lng"] as? Number ?: return null
            val acc = map["acc"] as? Number ?: return null
            val ts = map["ts"] as? Number ?: return null
            // Narrowing happens before validation, so acc 12.7 becomes 12 and a fractional ts is
            // truncated; an out-of-range Long acc can wrap in toInt and still be rejected or
            // accepted by isValid.
            val loc =
                PageLoc(
                    lat = lat.toDouble(),
                    lng = lng.toDouble(),
                    acc = acc.toInt(),
                    ts = ts.toLong(),
                )
            // NaN or out-of-range fields give null, never a clamped value.
            return loc.takeIf { it.isValid }
        }
    }
}
