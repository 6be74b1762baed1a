/*
 * Snaps the animatable to zero at once when the flag is false; true leaves it as is.
 */
package app.quabedex.pages

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun fadeOutEmitter(bool: Boolean, animatable: Animatable<Float, AnimationVector1D>) {
    if (!bool) animatable.snapTo(0f)
}
