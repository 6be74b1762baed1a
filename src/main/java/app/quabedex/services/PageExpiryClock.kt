/*
 * Keeps an estimate of server time in seconds. update anchors a server timestamp to a monotonic
 * reading, and nowSeconds and remainingSeconds add the monotonic time elapsed since then. The
 * methods that touch state are synchronized on the instance, so serverTime and sampledAt change
 * together. Before the first accepted update, or after reset, reads return null or 0.
 */
package app.quabedex.services

import android.os.SystemClock
import kotlin.math.abs

/**
 * A locally-monotonic epoch clock anchored to server time.
 *
 * Elapsed time since the last accepted sample comes from [monotonic]
 * ([SystemClock.elapsedRealtime] by default) rather than the wall clock.
 */
class PageExpiryClock(
    private val log: (String) -> Unit = { Logger.info(it, "PageClock") },
    private val wall: () -> Long = { System.currentTimeMillis() / 1000 },
    private val monotonic: () -> Long = SystemClock::elapsedRealtime,
) {
    // Anchor in epoch seconds, where null means unanchored; sampledAt is the monotonic millisecond
    // reading taken with it.
    private var serverTime: Long? = null
    private var sampledAt: Long = 0L

    /** Current estimated server time in whole seconds, or null before the first sample. */
    @Synchronized
    fun nowSeconds(): Long? {
        val anchor = serverTime ?: return null
        // Example: an anchor of 1000 with 2500 ms elapsed gives 1002, because advance truncates to
        // whole seconds; a monotonic value below sampledAt makes advance return null.
        return advance(anchor, monotonic() - sampledAt)
    }

    /**
     * Seconds until [targetSeconds], or 0 when the target is out of range, there
     * is no anchor yet, or the moment has already passed.
     */
    @Synchronized
    fun remainingSeconds(targetSeconds: Long): Long {
        if (targetSeconds <= 0 || targetSeconds > MAX_EPOCH_SECONDS) return 0
        val now = nowSeconds() ?: return 0
        return if (targetSeconds > now) targetSeconds - now else 0
    }

    /** Drops the anchor; the next accepted [update] re-anchors. */
    @Synchronized
    fun reset() {
        serverTime = null
    }

    /**
     * Folds a server timestamp into the clock if the sample is trustworthy.
     *
     * The server is assumed to have read its clock halfway through the request,
     * so the anchor is advanced by half the round trip. Samples whose round trip
     * exceeds [MAX_SAMPLE_ROUND_TRIP_MS] are logged and ignored. When the result
     * disagrees with the wall clock by more than [WALL_AGREE_SECONDS], the anchor
     * is never moved backwards.
     */
    @Synchronized
    fun update(serverSeconds: Long, requestStart: Long): Boolean {
        val responseAt = monotonic()
        if (serverSeconds <= 0 || serverSeconds > MAX_EPOCH_SECONDS) return false
        if (requestStart < 0 || responseAt < requestStart) return false
        val roundTrip = responseAt - requestStart
        // Read before the anchor changes, so drift is measured against the old estimate.
        val local = nowSeconds()
        if (roundTrip > MAX_SAMPLE_ROUND_TRIP_MS) {
            log("sample rejected rtt=${roundTrip / 1000}s drift=${local?.let { serverSeconds - it } ?: "none"}s")
            // Returns true although nothing changed: the sample was well-formed and was only too
            // slow to use.
            return true
        }
        // Example: a server value of 1000 with a 3000 ms round trip gives 1001, since the 1500 ms
        // half is truncated to one second.
        val candidate = advance(serverSeconds, roundTrip / 2) ?: return false
        val drift = local?.let { candidate - it }
        if (roundTrip >= DIAGNOSTIC_THRESHOLD_MS || abs(drift ?: 0) * 1000 >= DIAGNOSTIC_THRESHOLD_MS) {
            log("sample rtt=${roundTrip / 1000}s drift=${drift ?: "none"}s wall_skew=${candidate - wall()}s")
        }
        // Within 300 s of the wall clock the candidate is taken as is, even when it is earlier
        // than the current estimate; beyond that, a candidate behind the estimate is ignored and
        // the estimate is kept.
        serverTime = if (abs(candidate - wall()) > WALL_AGREE_SECONDS) {
            maxOf(candidate, local ?: candidate)
        } else {
            candidate
        }
        // Moved even when the old estimate was kept, because local was computed at about this
        // moment.
        sampledAt = responseAt
        return true
    }

    /** Adds [delta] milliseconds (in whole seconds) to [base]; null on negative delta or overflow. */
    private fun advance(base: Long, delta: Long): Long? {
        if (delta < 0) return null
        val deltaSeconds = delta / 1000
        return if (base <= Long.MAX_VALUE - deltaSeconds) base + deltaSeconds else null
    }

    fun wallSeconds(): Long = wall()

    companion object {
        /** Largest disagreement with the wall clock, in seconds, before the anchor stops moving backwards. */
        const val WALL_AGREE_SECONDS: Long = 300
        /** Samples with a longer round trip are rejected. */
        const val MAX_SAMPLE_ROUND_TRIP_MS: Long = 10_000
        /** At or above this round trip, or this much drift, a sample is logged. */
        const val DIAGNOSTIC_THRESHOLD_MS: Long = 1_000
        /** Largest representable Unix-second anchor accepted by the expiry clock. */
        const val MAX_EPOCH_SECONDS: Long = Long.MAX_VALUE / 1000

        /** Process-wide shared clock. */
        val shared: PageExpiryClock = PageExpiryClock()
    }
}
