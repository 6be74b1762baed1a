/*
 * Derives the current time from the last verified time plus the monotonic time elapsed since then.
 */
package app.quabedex.services

import kotlin.math.max

internal class TrustedClock(private val elapsedMs: () -> Long) {
    // Verified time paired with the elapsed-clock reading taken when it was recorded.
    private var anchor: Pair<Long, Long>? = null

    fun now(): Long? {
        val current = anchor ?: return null
        // For example, record(1000) at elapsed 5000 and then a read at elapsed 7500 gives 1000 +
        // 2500/1000 = 1002. The division is integer division, and max keeps a smaller elapsed
        // reading from moving the time back.
        return current.first + max(0L, elapsedMs() - current.second) / MS_PER_SEC
    }

    fun record(verifiedNow: Long) {
        // Values of zero or less are ignored, so the previous anchor stays.
        if (verifiedNow > 0L) anchor = Pair(verifiedNow, elapsedMs())
    }

    fun reset() {
        anchor = null
    }

    private companion object {
        const val MS_PER_SEC = 1_000L
    }
}
