/*
 * Plays a repeating haptic pulse tied to a SessionHolder, written as a suspendable state machine.
 * invoke builds a fresh instance through create, which stores the scope in savedScope, and then
 * starts invokeSuspend. At step 0 it checks the scope and the enabled flag, then waits 400 through
 * v4.A_2.k. On each resume at step 1 it plays feedback when ZoneChecks.shouldPulse allows it,
 * checks again and waits again.
 */
package app.quabedex.ui

import android.content.Context
import checks.ZoneChecks
import haptics.HapticEffect
import app.feedback.Haptics
import session.PatternZone
import session.SessionHolder

/**
 * Coroutine that plays the zone's haptic feedback every 400 ms while the scope is active
 * and the effect is enabled.
 */
class PulseFeedbackEffect(
    @JvmField val enabled: Boolean,
    @JvmField val holder: SessionHolder,
    completion: b4.c_2?,
) : d4.i_2(2, completion), l4.e_2 {
    /**
     * Holds 0 before the first wait and 1 after every wait. Any other value makes invokeSuspend
     * throw.
     */
    @JvmField
    var step: Int = 0

    @JvmField
    var savedScope: Any? = null

    override fun create(value: Any?, completion: b4.c_2): b4.c_2 {
        val effect = PulseFeedbackEffect(enabled, holder, completion)
        // The scope passed to invoke arrives here as value and is kept so that each resume can
        // check it again.
        effect.savedScope = value
        return effect
    }

    override fun invoke(o: Any?, o2: Any?): Any? {
        return (create(o as v4.y_2, o2 as b4.c_2) as PulseFeedbackEffect).invokeSuspend(X3.p_2.a)
    }

    override fun invokeSuspend(o: Any?): Any? {
        val suspended = c4.a_2.COROUTINE_SUSPENDED
        val step = this.step
        val holder = this.holder
        val scope: v4.y_2
        if (step != 0) {
            if (step != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            scope = this.savedScope as v4.y_2
            X2.c_2.O(o)
        } else {
            X2.c_2.O(o)
            scope = this.savedScope as v4.y_2
            // When enabled is false the coroutine returns at once and never plays feedback. The
            // first pulse can come only after the first 400 wait.
            if (!v4.A_2.u(scope) || !enabled) {
                return X3.p_2.a
            }
            val zone = holder.getState().zone
            val isPattern = zone is PatternZone
            this.savedScope = scope
            this.step = 1
            if (v4.A_2.k(400L, this) === suspended) {
                return suspended
            }
        }
        do {
            // Holder state is read fresh on every pass, so a zone change between waits affects the
            // next pulse.
            if (ZoneChecks.shouldPulse(holder.getState(), true, true)) {
                val zone = holder.getState().zone
                val patternZone = zone as? PatternZone
                val context: Context = holder.context
                // A PatternZone plays its own pattern; every other zone gets HapticEffect.PULSE.
                if (patternZone != null) {
                    Haptics.playPattern(context, patternZone.pattern)
                } else {
                    Haptics.play(context, HapticEffect.PULSE)
                }
            }
            if (!v4.A_2.u(scope) || !enabled) {
                return X3.p_2.a
            }
            val nextZone = holder.getState().zone
            val isPattern = nextZone is PatternZone
            this.savedScope = scope
            this.step = 1
        } while (v4.A_2.k(400L, this) !== suspended)
        return suspended
    }
}
