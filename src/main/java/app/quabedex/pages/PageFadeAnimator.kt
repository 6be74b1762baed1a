/*
 * Drives a page's alpha for entering and leaving. On entry it loops on the given dispatcher while
 * the request is holding: it sends a progress event stamped with the request's clock, then snaps
 * alpha to the request's current progress. On exit, a preparing hold snaps alpha to 1; otherwise
 * alpha fades to 0 over 180 ms.
 */
package app.quabedex.pages

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal suspend fun animatePageFade(
    entering: Boolean,
    dispatchers: AppDispatchers,
    exitState: HoldState,
    alpha: Animatable<Float, AnimationVector1D>,
    requestState: PageState
) {
    if (entering) {
        withContext(dispatchers.dispatcher) {
            // Follow the request's progress every 50 ms while it is held
            while (isActive && requestState.getState().isHolding()) {
                val now = requestState.clock()
                requestState.onEvent(
                    RequestStateProgress(now)
                )
                alpha.snapTo(requestState.progress.currentValue())
                delay(50)
            }
        }
    } else if (exitState.isPreparing()) {
        // A preparing exit keeps the page fully opaque instead of fading it.
        alpha.snapTo(1f)
    } else {
        alpha.animateTo(0f, tween(180))
    }
}
