package app.quabedex.ui2

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

// Waits for the first pointer down, observed in the initial pass, then requests focus.
fun PageFlowCollector(focusRequester: FocusRequester): suspend AwaitPointerEventScope.() -> Unit = {
    awaitFirstDown(pass = PointerEventPass.Initial)
    focusRequester.requestFocus()
}
