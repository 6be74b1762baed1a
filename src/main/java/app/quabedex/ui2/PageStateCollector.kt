/*
 * Turns one pointer press into started, released or cancelled events, letting only one press
 * through a PressGate at a time. run waits for the first down, consumes it, and returns at once if
 * the gate can't be acquired. It then consumes every event until the tracked pointer lifts, which
 * it reports as a release; any other exit, such as cancellation, reports a cancel instead. Once
 * acquired, the gate is released in finally on every path.
 */
package app.quabedex.ui2

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import app.quabedex.contacts.PressCancelled
import app.quabedex.contacts.PressReleased
import app.quabedex.contacts.PressStarted
import app.quabedex.ui.PressGate

class PageStateCollector(
    private val gateState   : MutableState<PressGate>,
    private val handlerState: MutableState<PressHandler>,
) {
    suspend fun AwaitPointerEventScope.run() {
        val down = awaitFirstDown()
        down.consume()
        // The gate is read once, so the gate acquired is also the one released, even if gateState
        // changes mid-press.
        val gate = gateState.value
        if (!gate.tryAcquire()) return
        // Set once the release is being reported, so no cancel event follows it
        var released = false
        try {
            // handlerState is read again for each event, so a handler swapped during the press
            // receives the later events.
            handlerState.value.onEvent(PressStarted(handlerState.value.clock()))
            while (true) {
                val event = awaitPointerEvent()
                event.changes.forEach { it.consume() }
                // Events that don't carry the tracked pointer are consumed but otherwise skipped.
                val change = event.changes.firstOrNull { it.id == down.id } ?: continue
                if (!change.pressed) {
                    released = true
                    handlerState.value.onEvent(PressReleased(handlerState.value.clock()))
                    return
                }
            }
        } finally {
            if (!released) {
                handlerState.value.onEvent(PressCancelled(handlerState.value.clock()))
            }
            gate.release()
        }
    }
}
