/*
 * Tracks per-key dial delays that double on each failure, in a bounded map, and rate-limits
 * failure log counts. Callers get an attempt from attempt(), check allows before dialing, then
 * report ready or failed; clear starts a new generation so attempts from before it are ignored.
 */
package app.quabedex.security

import java.util.UUID

internal class NearbyDialBackoff<T>(
    private val maxEntries: Int,
    private val logIntervalMs: Long,
) {
    init {
        require(maxEntries > 0 && logIntervalMs > 0L)
    }

    internal data class Failure(val delayMs: Long, val logCount: Int?)
    private data class Entry(val delayMs: Long, val until: Long)

    private var generation = UUID.randomUUID()
    private val entries = linkedMapOf<T, Entry>()
    private var lastLog: Long? = null
    private var pendingLogs = 0
    internal val entryCount: Int get() = entries.size

    fun allows(key: T, now: Long): Boolean {
        val entry = entries[key]
        // A known key may dial once its delay has passed; an unknown key may dial if there is room
        // or if an expired entry can be evicted the way failed does.
        if (entry != null) return entry.until <= now
        if (entries.size < maxEntries) return true
        return entries.values.any { it.until <= now }
    }

    fun ready(key: T, attempt: NearbyDialAttempt) {
        if (
            attempt.generation == generation &&
            !attempt.finished &&
            attempt.reachedReady
        ) entries.remove(key)
    }

    fun failed(key: T, attempt: NearbyDialAttempt, now: Long): Failure? {
        // finish runs first, so even a stale-generation attempt is marked finished.
        if (!attempt.finish() || attempt.generation != generation) return null
        val current = entries[key]
        // From 5000 the delay goes 10000, 20000, ... 160000, then is capped at 300000.
        val delay = current?.let { minOf(it.delayMs * 2, INITIAL_DELAY_MS * 60) } ?: INITIAL_DELAY_MS
        // When full, evict the expired entry that expired earliest to make room.
        if (key !in entries && entries.size >= maxEntries) {
            entries.filterValues { it.until <= now }.minByOrNull { it.value.until }?.key?.let {
                entries.remove(it)
            }
        }
        // If the map is still full with nothing expired, the delay is returned but not stored.
        if (key in entries || entries.size < maxEntries) {
            entries[key] = Entry(delay, now + delay)
        }
        if (pendingLogs < Int.MAX_VALUE) pendingLogs += 1
        val last = lastLog
        // The first failure reports count 1; later failures within logIntervalMs report null while
        // pendingLogs grows, and the next one after the interval reports the total and resets it.
        val count = if (last == null || now - last >= logIntervalMs) {
            pendingLogs.also { pendingLogs = 0; lastLog = now }
        } else null
        return Failure(delay, count)
    }

    fun clear() {
        // A new generation makes outstanding attempts stale for ready and failed.
        generation = UUID.randomUUID()
        entries.clear()
        lastLog = null
        pendingLogs = 0
    }

    fun attempt(initiator: Boolean): NearbyDialAttempt = NearbyDialAttempt(generation, initiator)

    companion object {
        const val INITIAL_DELAY_MS = 5_000L
        const val MAX_DELAY_MS = 5L * 60_000L
    }
}
