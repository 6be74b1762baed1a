/*
 * Holds per-page counts of recipient outcomes, parsed from an optional JSON map.
 */
package app.quabedex.models

data class PageStats(
    val total: Int = 0,
    val confirmed: Int = 0,
    val declined: Int = 0,
    val pending: Int = 0,
    val expired: Int = 0,
) {
    companion object {
        /**
         * A null map yields null, not zeroed stats; each missing or non-numeric count becomes 0.
         */
        fun fromJson(json: Map<String, Any?>?) = if (json == null) null else PageStats(
            total = (json["total"] as? Number)?.toInt() ?: 0,
            confirmed = (json["confirmed"] as? Number)?.toInt() ?: 0,
            declined = (json["declined"] as? Number)?.toInt() ?: 0,
            pending = (json["pending"] as? Number)?.toInt() ?: 0,
            expired = (json["expired"] as? Number)?.toInt() ?: 0,
        )
    }
}
