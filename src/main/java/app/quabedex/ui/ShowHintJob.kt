/*
 * While counting, runs pollingJob on the background dispatcher until counting ends. Otherwise it
 * sets progress to one for a complete status or eases it to zero over 180 ms.
 */
package app.quabedex.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.withContext

suspend fun showHintJob(counting: Boolean, dispatchers: DispatcherProvider, status: HoldStatus, animated: Animatable<Float, AnimationVector1D>, controller: TimerOwner): Unit {
    if (counting) {
        withContext(dispatchers.background) { pollingJob(this, controller, animated) }
        return
    }
    if (status.isComplete) animated.snapTo(1.0f) else animated.animateTo(0.0f, tween(180))
}
