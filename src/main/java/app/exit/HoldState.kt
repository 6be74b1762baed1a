/*
 * Immutable snapshot of a press-and-hold gesture (phase, zone, pointer and timing), with getters
 * that sort phases into the holding group or the preparing group.
 */
package app.exit

import app.hold.KeyLists

data class HoldState(
    val phase: HoldPhase = HoldPhase.IDLE,
    val zone: KeyLists = OutsideTag.instance,
    val pointerId: Long? = null,
    val downAtMs: Long = 0L,
    val pausedMs: Long = 0L,
    val cancelSinceMs: Long? = null,
    val ticksFired: Int = 0,
) {
    /** Held time since [downAtMs], minus paused time and any running cancel interval; never negative. */
    fun activeHoldMs(nowMs: Long): Long {
        if (phase != HoldPhase.HOLDING && phase != HoldPhase.ARMED) return 0L
        // A running cancel interval is subtracted up to now: down at 1000, paused 200, cancel
        // since 1500, now 1800 gives 1800-1000-200-300 = 300.
        val inFlight = cancelSinceMs?.let { (nowMs - it).coerceAtLeast(0L) } ?: 0L
        val active = nowMs - downAtMs - pausedMs - inFlight
        return if (active < 0L) 0L else active
    }

    val isHolding: Boolean get() = phase == HoldPhase.HOLDING || phase == HoldPhase.ARMED

    val isPreparing: Boolean
        get() = phase == HoldPhase.PREPARING || phase == HoldPhase.REQUESTING
}
