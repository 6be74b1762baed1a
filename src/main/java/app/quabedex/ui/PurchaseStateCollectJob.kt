/*
 * Clears focus on the first touch down, catching it in the Initial pass before child handlers see
 * it.
 */
package app.quabedex.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

suspend fun AwaitPointerEventScope.purchaseStateCollectJob(
  focusManager: FocusManager
) {
    awaitFirstDown(pass = PointerEventPass.Initial)
    focusManager.clearFocus()
}
