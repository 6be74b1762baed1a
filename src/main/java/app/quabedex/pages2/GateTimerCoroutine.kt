/*
 * Tracks one press on the cancel bar. It waits for and consumes the first down, takes the gate
 * lease and reports a hold start to the controller. It then consumes every pointer event until the
 * original pointer lifts, which it reports as a release. If the loop ends any other way, the
 * finally block reports an abort, and the gate is always released. The gate and controller are
 * read through State holders, so each dispatch uses their latest values.
 */
package app.quabedex.pages2

import app.quabedex.pages.SlotLease
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import app.feedback.HoldAborted
import app.feedback.HoldReleased
import app.feedback.HoldStarted

/**
 * Press-and-hold tracking for the cancel bar.
 *
 * Takes the gate for the duration of one press, reports the hold start and then
 * either the release of the pointer or an abort, and always frees the gate again.
 */
class GateTimerCoroutine(
    private val gateState: State<SlotLease>,
    private val sessionState: State<CancelSendController>
) {
    suspend fun AwaitPointerEventScope.run() {
        val down = awaitFirstDown()
        down.consume()

        val gate = gateState.value
        // A press that cannot take the gate returns without dispatching anything and without
        // releasing the lease.
        if (!gate.tryAcquire()) return

        // Set once the release has been handed to the controller; no abort is reported after that.
        var released = false
        try {
            sessionState.value.dispatch(HoldStarted(sessionState.value.clock()))
            while (true) {
                val event = awaitPointerEvent()
                event.changes.forEach { it.consume() }
                // Events without the original pointer id are skipped, so other fingers neither end
                // nor abort the hold.
                val change = event.changes.firstOrNull { it.id == down.id } ?: continue
                if (!change.pressed) {
                    released = true
                    sessionState.value.dispatch(HoldReleased(sessionState.value.clock()))
                    return
                }
            }
        } finally {
            if (!released) {
                sessionState.value.dispatch(HoldAborted(sessionState.value.clock()))
            }
            // Release gate
            gate.release()
        }
    }
}
