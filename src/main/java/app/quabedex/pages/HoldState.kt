/*
 * Immutable snapshot of a press-and-hold gesture: its phase, zone, pointer, timestamps and tick
 * count.
 */
package app.quabedex.pages

import zone.Zone

/** 長按狀態 */
data class HoldState(
    val phase: HoldPhase = HoldPhase.IDLE,
    val zone: Zone = DefaultZone,
    /** 按下的 pointerId。 */
    val pointerId: Long? = null,
    /** 按下時間（毫秒）。 */
    val downAtMs: Long = 0L,
    /** 累積的暫停毫秒數。 */
    val pausedMs: Long = 0L,
    /** 進入取消區開始的時間（null = 目前不在取消區內）。 */
    val cancelSinceMs: Long? = null,
    /** 已 fire 過的 tick 數。 */
    val ticksFired: Int = 0,
) {
    /** 計算已按住的有效毫秒數（扣除暫停與停留取消區的時間，不小於 0）。 */
    fun remainingHoldMs(nowMs: Long): Long {
        if (phase != HoldPhase.HOLDING && phase != HoldPhase.ARMED) return 0L
        val pausedTotal = cancelSinceMs?.let { (nowMs - it).coerceAtLeast(0L) } ?: 0L
        // The open cancel-zone stay (now minus cancelSinceMs, floored at 0) is subtracted as well
        // as pausedMs. Example: downAt 1000, paused 200, cancelSince 1500, now 2000 gives
        // 2000−1000−200−500 = 300.
        val elapsed = nowMs - downAtMs - pausedMs - pausedTotal
        return if (elapsed < 0L) 0L else elapsed
    }

    /**
     * HOLDING and ARMED are also the only phases where remainingHoldMs returns a nonzero value.
     */
    val isHolding: Boolean get() = phase == HoldPhase.HOLDING || phase == HoldPhase.ARMED
    val isPreparing: Boolean get() = phase == HoldPhase.PREPARING || phase == HoldPhase.REQUESTING
}
