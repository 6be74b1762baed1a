/*
 * Tracks a single press and reports it to the current event sink as started, then either released
 * or cancelled. The first down is always consumed, but reporting happens only when the gate's
 * tryAcquire succeeds. Once the gate is acquired, it is released in finally however the loop ends.
 */
package app.quabedex.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import app.quabedex.contacts.PressCancelled
import app.quabedex.contacts.PressReleased
import app.quabedex.contacts.PressStarted
import app.quabedex.ui.common.PressGate

class PollingSuspendJob(
  private val intervalState: MutableState<PressGate>,
  private val pollIntervalState: MutableState<PressEventSink>
) {
  suspend fun AwaitPointerEventScope.run() {
    val down = awaitFirstDown()
    down.consume()
    // The gate is read once, so the same gate is released even if the state is replaced mid-press.
    val gate = intervalState.value
    if (!gate.tryAcquire()) return
    var released = false
    try {
      // The sink is read from state at each report, so a sink swapped in mid-press receives the
      // later events.
      pollIntervalState.value.onEvent(PressStarted(pollIntervalState.value.clock()))
      while (true) {
        val event = awaitPointerEvent()
        // Every change is consumed, not just the tracked pointer's, and events that lack the
        // tracked pointer are skipped.
        event.changes.forEach { it.consume() }
        val change = event.changes.firstOrNull { it.id == down.id } ?: continue
        if (!change.pressed) {
          released = true
          pollIntervalState.value.onEvent(PressReleased(pollIntervalState.value.clock()))
          return
        }
      }
    }
 finally {
      // A gesture that ends without the pointer being lifted counts as cancelled.
      if (!released) {
        pollIntervalState.value.onEvent(PressCancelled(pollIntervalState.value.clock()))
      }
      gate.release()
    }
  }
}
