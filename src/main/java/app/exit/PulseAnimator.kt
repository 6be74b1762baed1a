/*
 * Chooses how the progress animatable moves. When enabled, it runs PollingCollector on the
 * holder's dispatcher so the value tracks the live hold. Otherwise it jumps to 1 while the gate is
 * preparing, or eases back to 0 over 180 ms.
 */
package app.exit

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.withContext

internal suspend fun PulseAnimator(
    enabled: Boolean,
    owner: DispatcherHolder,
    gate: HoldState,
    animatable: Animatable<Float, AnimationVector1D>,
    source: HoldController
) {
    if (enabled) {
        withContext(owner.dispatcher) { PollingCollector(scope = this, source = source, animatable = animatable) }
    } else {
        if (gate.isPreparing()) {
            animatable.snapTo(1f)
        } else {
            val spec = tween<Float>(
                durationMillis = 180
            )
            animatable.animateTo(
                targetValue = 0f,
                animationSpec = spec
            )
        }
    }
}
