/*
 * Invoking it suspends until the reset tween finishes, so callers can sequence work after it.
 */
package app.exit

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/** Animates [animatable] back to zero. */
class ResetAnimationJob(
    private val animatable: Animatable<Float, AnimationVector1D>,
) {
    suspend operator fun invoke() {
        // Takes 180 ms; cancelling the calling coroutine stops the animation partway.
        animatable.animateTo(0f, tween(durationMillis = 180))
    }
}
