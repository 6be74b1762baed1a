/*
 * Sends a timer tick every 50 ms while the controller is counting and copies its progress into the
 * animatable. The loop ends when counting stops or the session scope is cancelled.
 */
package app.quabedex.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun pollingJob(session: CoroutineScope, controller: TimerOwner, outState: Animatable<Float, AnimationVector1D>): Unit {
    while (session.isActive) {
        if (controller.state.isCounting) {
            controller.onEvent(TimerEvent.Tick(now = controller.clock()))
            outState.snapTo(controller.progress.floatValue)
            delay(50L)
        } else break
    }
}
