/*
 * Animates the given progress value down to zero over 180 ms, suspending until done.
 */
package app.quabedex.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun animateResetJob(p: Animatable<Float, AnimationVector1D>): Unit {
    p.animateTo(0.0f, tween(180))
}
