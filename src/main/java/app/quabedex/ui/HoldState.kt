/*
 * Holds an immutable snapshot of a press-and-hold gesture; callers change it by copying it with
 * new fields.
 */
package app.quabedex.ui

import app.quabedex.input.KeyCodec

/**
 * Progress counts only in HOLDING or ARMED: elapsed time since down, minus paused time and any
 * time since cancelSinceMs, floored at 0. Down 1000, paused 200, cancel since 1500 and now 2000
 * give 300.
 */
data class HoldState(val phase: HoldPhase = HoldPhase.IDLE, val zone: KeyCodec = OutsideResult, val pointerId: Long? = null, val downAtMs: Long = 0L, val pausedMs: Long = 0L, val cancelSinceMs: Long? = null, val ticksFired: Int = 0) { val isActive: Boolean get() = phase == HoldPhase.HOLDING || phase == HoldPhase.ARMED; val isStarting: Boolean get() = phase == HoldPhase.PREPARING || phase == HoldPhase.REQUESTING; fun holdProgressMs(nowMs: Long): Long { if (phase != HoldPhase.HOLDING && phase != HoldPhase.ARMED) return 0L; val cancelledMs = cancelSinceMs?.let { nowMs - it }?.takeIf { it >= 0L } ?: 0L; val elapsed = nowMs - downAtMs - pausedMs - cancelledMs; return if (elapsed < 0L) 0L else elapsed } }
