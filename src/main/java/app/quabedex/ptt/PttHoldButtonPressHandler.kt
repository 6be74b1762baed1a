package app.quabedex.ptt

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

// One hold gesture: press on the first down, release once the pointer goes up or the gesture is cancelled.
private suspend fun AwaitPointerEventScope.pttHoldButtonPress(onPress: () -> Unit, onRelease: () -> Unit) {
    // Nothing happens until the first down, so a gesture that never touches down never calls
    // onPress.
    awaitFirstDown()
    onPress()
    // The result is ignored, so onRelease runs after an up or a cancel alike.
    waitForUpOrCancellation(PointerEventPass.Main)
    onRelease()
}
