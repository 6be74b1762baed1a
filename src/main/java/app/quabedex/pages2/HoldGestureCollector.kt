/*
 * Suspends until a pointer goes down, watching the Initial pass, then calls q0.l_2.a with
 * pointerState. The down change is not consumed here.
 */
package app.quabedex.pages2

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

/**
 * Hold gesture pointer collector.
 *
 * Waits for the first press in the Initial pass, ahead of the parent's handlers,
 * and then hands it on to [pointerState].
 */
class HoldGestureCollector(
    private val pointerState: q0.l_2
) {
    suspend fun AwaitPointerEventScope.run() {
        awaitFirstDown(pass = PointerEventPass.Initial)
        q0.l_2.a(pointerState)
    }
}
