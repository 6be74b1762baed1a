/*
 * A suspending function object that animates the given Animatable from its current value back to 0
 * using a 180 ms tween.
 */
package app.quabedex.pages

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

/** Animates [animatable] back to 0 over 180 ms. */
class AnimateToZero(
    private val animatable: Animatable<Float, AnimationVector1D>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        animatable.animateTo(0.0f, tween(durationMillis = 180))
    }
}
