package hold

import app.exit.CancelTag
import app.exit.HapticEffect
import app.exit.HapticKind
import app.exit.HoldEffect
import app.exit.HoldPhase
import app.exit.HoldState

/** The arming check HoldController runs after each move and tick (written from its calls). */
object HoldArming {
    /**
     * A hold arms once it has one second of active time (the time a release needs not to count as
     * too early) while not on the cancel zone; arming plays the ARMED haptic.
     */
    fun checkArmed(s: HoldState, nowMs: Long): Pair<HoldState, List<HoldEffect>> =
        if (s.phase == HoldPhase.HOLDING && s.zone != CancelTag.instance && s.activeHoldMs(nowMs) >= 1000L) {
            s.copy(phase = HoldPhase.ARMED) to listOf(HapticEffect(HapticKind.ARMED))
        } else {
            s to emptyList()
        }
}
