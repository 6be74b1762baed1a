/*
 * Waits for the first pointer down in the Initial pass, which comes before children see the event,
 * then passes cancel to q0.l_2.a.
 */
package app.quabedex.ui2

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

internal suspend fun AwaitPointerEventScope.InitialStateCoroutine(cancel: q0.l_2) {
    awaitFirstDown(pass = PointerEventPass.Initial)
    q0.l_2.a(cancel)
}
