/*
 * Decides whether a one-shot location request is fresh and unseen, returning a PARSE, FUTURE,
 * STALE or REPLAY failure, or null to accept it. Both checks run under the object's lock and share
 * the wall/monotonic anchor and the consumed map. consume is only the Boolean form of
 * consumeFailure, and clear drops both the anchor and the map so the next call re-anchors on its
 * own wall clock.
 */
package app.quabedex.findme

import android.os.SystemClock
import app.quabedex.services.Logger
import kotlin.math.abs

// Replay memory for one-shot location requests. It verifies freshness
// against a local, monotonic anchor instead of trusting a peer's wall clock,
// then remembers request ids only within the freshness lifetime, so memory
// stays bounded. Requests that are clearly in the future are rejected and
// are not consumed; after a wall-clock jump the local anchor is rebased.
//
// The clock-reset callback and the monotonic read are injected, defaulting
// to a logged warning and SystemClock.elapsedRealtime().
class LocationPingReplay(
    private val onClockReset: () -> Unit = {
        Logger.warning(
            "Location time anchor reset after clock adjustment; replay records retained",
            "FindMe",
        )
    },
    private val monotonic: () -> Long = { SystemClock.elapsedRealtime() },
) {
    // Scope is stored again beside the key so per-scope counts can be taken. Expires is a
    // monotonic time in milliseconds, 30 seconds after acceptance.
    data class Entry(val scope: String, val expires: Long)

    private var anchorWall: Long? = null
    private var anchorMonotonic = 0L
    private val consumed = LinkedHashMap<String, Entry>()

    @Synchronized
    fun clear() {
        consumed.clear()
        anchorWall = null
        anchorMonotonic = 0L
    }

    @Synchronized
    fun consume(
        messageId: String,
        sentAt: Long,
        createdAt: Long,
        wallClock: Long,
        scope: String = "",
    ): Boolean = consumeFailure(messageId, sentAt, createdAt, wallClock, scope) == null

    @Synchronized
    fun consumeFailure(
        messageId: String,
        sentAt: Long,
        createdAt: Long,
        wallClock: Long,
        scope: String = "",
    ): LocationOpenFailure? {
        val monotonicNow = monotonic()
        // The upper bound on monotonicNow keeps the later monotonicNow + 30_000 expiry from
        // overflowing. An empty scope passes these checks.
        if (monotonicNow < 0 || monotonicNow > Long.MAX_VALUE - 30_000L || wallClock <= 0 || messageId.isEmpty() || messageId.toByteArray(Charsets.UTF_8).size > 64 ||
            scope.toByteArray(Charsets.UTF_8).size > MAX_SCOPE_BYTES || createdAt <= 0 || sentAt <= 0
    ) {
        return LocationOpenFailure.PARSE
    }
        // Expired records are purged before any verdict, so the capacity checks below count only
        // live entries.
        consumed.entries.removeAll { (_, entry) -> entry.expires <= monotonicNow }
        if (anchorWall == null) {
            anchorWall = wallClock
            anchorMonotonic = monotonicNow
        }
        if (monotonicNow < anchorMonotonic) return LocationOpenFailure.PARSE
        val anchorWallNow = requireNotNull(anchorWall)
        // Monotonic time is in milliseconds and the wall clocks are in seconds. For example, an
        // anchor of 1000 s at 0 ms with now at 10_000 ms gives predicted 1010. A wallClock of 1012
        // differs by 2 and yields nowSec 1012, while 1020 differs by 10, rebases the anchor and
        // yields 1020.
        val monotonicElapsed = (monotonicNow - anchorMonotonic) / 1_000L
        if (monotonicElapsed > Long.MAX_VALUE - anchorWallNow) return LocationOpenFailure.PARSE
        val predicted = anchorWallNow + monotonicElapsed
        val nowSec = if (abs(wallClock.toDouble() - predicted) > 5.0) {
            anchorWall = wallClock
            anchorMonotonic = monotonicNow
            onClockReset()
            wallClock
        } else {
            // Taking the larger value means a wall clock a few seconds behind the prediction
            // cannot make a request look fresher.
            maxOf(wallClock, predicted)
        }
        return when {
            createdAt > sentAt -> LocationOpenFailure.PARSE
            sentAt - nowSec > 5L -> LocationOpenFailure.FUTURE
            nowSec - createdAt >= 30L -> LocationOpenFailure.STALE
            // The key joins scope and id with a NUL character, so the same id under two scopes is
            // two records. A full map, or 32 live records for one scope, also returns REPLAY and
            // stores nothing.
            consumed.containsKey("$scope\u0000$messageId") || consumed.size >= MAX_ENTRIES ||
                consumed.values.count { it.scope == scope } >= MAX_SENDER_ENTRIES ->
                LocationOpenFailure.REPLAY
            else -> {
                consumed["$scope\u0000$messageId"] = Entry(scope, monotonicNow + 30_000L)
                null
            }
        }
    }

    companion object {
        private const val MAX_SCOPE_BYTES = 65
        const val MAX_ENTRIES = 256
        const val MAX_SENDER_ENTRIES = 32
    }
}
