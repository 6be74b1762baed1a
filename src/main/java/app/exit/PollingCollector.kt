/*
 * While a hold is in progress, samples the controller's clock about every 50 ms and records each
 * reading as a HoldTick. It then snaps the animatable to the controller's progress value. It stops
 * once the hold ends or the scope is cancelled.
 */
package app.exit

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun PollingCollector(
    scope: CoroutineScope,
    source: HoldController,
    animatable: Animatable<Float, AnimationVector1D>
) {
    while (scope.isActive && source.holdState().isHolding()) {
        val elapsedMillis = source.clock.invoke()

        source.record(HoldTick(elapsedMillis))

        val progress = source.progress.floatValue
        animatable.snapTo(progress)
        delay(50L)
    }
}
