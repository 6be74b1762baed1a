/*
 * Runs one press-and-hold cycle from pointer events, so each call pairs a single onPress with a
 * single onRelease for one gesture.
 */
package app.quabedex.ptt

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * Press-and-hold gesture for a PTT button. Calls [onPress] once the first
 * pointer goes down, then waits for the pointer to go up or be cancelled
 * and calls [onRelease].
 */
internal suspend fun AwaitPointerEventScope.awaitHoldPress(onPress: () -> Unit, onRelease: () -> Unit) {
  awaitFirstDown()
  onPress()
  // The up-or-cancel result is ignored, so onRelease runs either way.
  waitForUpOrCancellation()
  onRelease()
}
