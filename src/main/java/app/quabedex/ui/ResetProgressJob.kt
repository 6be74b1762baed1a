/*
 * Snaps progress to zero only when animated is false; otherwise it leaves the value unchanged.
 */
package app.quabedex.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun resetProgressJob(animated: Boolean, p: Animatable<Float, AnimationVector1D>): Unit {
    return if (!animated) p.snapTo(0.0f) else Unit
}
