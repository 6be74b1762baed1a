/*
 * Decides whether a new nearby link may be admitted, and when a link that is not ready has timed
 * out. It works only from the caller's entry list and timestamps.
 */
package app.quabedex.security

object NearbyLinkAdmission {
    const val MAX_LINKS = 32
    const val MAX_PREAUTH = 4
    const val MAX_PREAUTH_PER_ROLE = 2
    const val MAX_PREAUTH_PER_SOURCE_DIRECTION = 1
    const val CONNECT_TIMEOUT_MS = 3_000L

    data class Entry<out Source>(
        val source: Source,
        val role: NearbyHandshake.Role,
        val ready: Boolean,
        val closed: Boolean = false
    )

    fun <Source> allows(
        source: Source?,
        role: NearbyHandshake.Role,
        entries: List<Entry<Source>>,
        reservedPreAuth: Int = 0
    ): Boolean {
        /**
         * reservedPreAuth outside 0..31 is rejected. Inside that range it lowers total capacity;
         * for example, 4 reserved with 28 entries already present is rejected.
         */
        if (reservedPreAuth !in 0 until MAX_LINKS) return false
        if (entries.size >= MAX_LINKS - reservedPreAuth) return false

        /**
         * Only open entries that are not ready count as pending. A null source skips the
         * per-source limit.
         */
        val pending = entries.filter { !it.closed && !it.ready }
        if (pending.count { it.role == role } >= MAX_PREAUTH_PER_ROLE) return false
        return source == null ||
            pending.count { it.source == source && it.role == role } < MAX_PREAUTH_PER_SOURCE_DIRECTION
    }

    /**
     * The comparison is strictly greater, so 3,000 ms elapsed is not yet expired and 3,001 ms is.
     */
    fun connectExpired(ready: Boolean, startedAtMs: Long, nowMs: Long): Boolean =
        !ready && nowMs - startedAtMs > CONNECT_TIMEOUT_MS
}
