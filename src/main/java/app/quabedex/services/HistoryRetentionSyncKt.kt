/*
 * Gives the purge cutoff in seconds. With 30 enforced days at 3,000,000 it is max(purgedBefore,
 * 408,000), otherwise purgedBefore.
 */
package app.quabedex.services

/** Retention cutoff for [cache] at [nowSec]; `null` until the cache is authoritative. */
fun retentionCutoff(cache: RetentionCache, nowSec: Long?): Long? = when {
    !cache.hasAuthoritative -> null
    cache.retentionDays > 0 && cache.enforced && nowSec != null ->
        maxOf(cache.purgedBefore, nowSec - cache.retentionDays.toLong() * 86_400L)
    else -> cache.purgedBefore
}
