/*
 * Drives a hold-to-confirm progress indicator from the HoldState clock, snapping the animatable to
 * the elapsed time. Once the hold reaches two seconds, it marks the hold fired and confirmed,
 * plays a confirm haptic and calls the current action.
 */
package app.quabedex.ui

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import app.quabedex.util.HapticEvent
import app.error.HapticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun confirmHoldJob(scope: CoroutineScope, animated: Animatable<Float, AnimationVector1D>, hold: HoldState, context: Context?, action: State<() -> Unit>): Unit {
    animated.snapTo(0.0f)
    while (scope.isActive) {
        // Progress fills over a two-second hold; confirmation fires only once.
        val progress = ((hold.clock() - hold.downAtMs).toFloat() / 2000L).coerceIn(0.0f, 1.0f)
        animated.snapTo(progress)
        if (!hold.fired && hold.clock() - hold.downAtMs >= 2000L) {
            hold.fired = true
            hold.confirmed = true
            HapticsManager.perform(context!!, HapticEvent.CONFIRM)
            action.value()
            return
        }
        delay(16L)
    }
}
