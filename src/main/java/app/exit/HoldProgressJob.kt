package app.exit

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import app.feedback.HapticEvent
import app.feedback.Haptics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Fills [animatable] with the hold's progress toward two seconds. Once that is
 * reached, marks [timer] as done, plays the confirm haptic and calls [onComplete].
 */
class HoldProgressJob(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val timer: HoldTimer,
    private val context: Context?,
    private val onComplete: State<() -> Unit>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val clock = timer.clock
        // Starts from empty every run, whatever an earlier run left behind.
        animatable.snapTo(0f)
        while (true) {
            if (!scope.isActive) return
            // Two seconds fills the bar: 1000 ms elapsed gives 0.5.
            val fraction = ((clock() - timer.startMs).toFloat() / 2000L).coerceIn(0f, 1f)
            animatable.snapTo(fraction)
            // Stops when two seconds have passed on a timer not yet completed; a timer already
            // completed keeps looping until the scope is cancelled.
            if (!timer.completed && clock() - timer.startMs >= 2000L) break
            // Roughly one frame between updates.
            delay(16L)
        }
        // The timer is marked before the haptic and callback run.
        timer.completed = true
        timer.fired = true
        // Needs a non-null context here, or it throws.
        Haptics.playHaptic(context!!, HapticEvent.CONFIRM)
        onComplete.value()
    }
}
