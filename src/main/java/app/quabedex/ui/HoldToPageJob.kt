/*
 * Handles one press-and-hold gesture. On first touch it marks the hold active, starts
 * ConfirmHoldJob on the configured dispatcher and consumes pointer events until every pointer
 * lifts. On release or failure it cancels that job, clears the flag, finishes the session and
 * animates the pager back. A release at least 2000 ms after the start, by the config's clock,
 * confirms the hold and calls onConfirm; otherwise a soft haptic may play.
 */
package app.quabedex.ui

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.error.FeedbackType
import app.error.HapticsManager

private suspend fun holdToPageJob(
    context: Context,
    scope: CoroutineScope,
    sessionState: MutableState<HoldSessionState>,
    active: MutableState<Boolean>,
    config: MutableState<RosterScope>,
    pager: Animatable<Float, *>,
    onConfirm: MutableState<() -> Unit>,
    receiver: AwaitPointerEventScope
) {
    receiver.awaitFirstDown().consume()
    val session = sessionState.value
    // When the session is not starting, the down is still consumed but nothing else happens.
    if (!session.isStarting()) return
    HapticsManager.play(context, FeedbackType.SOFT)
    active.value = true

    val clock = config.value.scope
    val timerState = TimerState(clock)
    // The start time and the later elapsed check both use the same injected clock.
    timerState.startMs = clock()
    timerState.active = false
    timerState.paused = false
    val timerJob = scope.launch(config.value.dispatcher) {
        ConfirmHoldJob(pager, timerState, context, onConfirm)
            .invoke()
    }
    try {
        // Consume every event until no pointer is pressed any more
        while (true) {
            val event = receiver.awaitPointerEvent()
            event.changes.forEach { it.consume() }
            if (event.changes.none { it.pressed }) {
                break
            }
        }
    } catch (throwable: Throwable) {
        // On cancellation or any other error, the same cleanup runs and the throwable is rethrown,
        // so onConfirm is never reached.
        timerJob.cancel()
        timerState.active = true
        active.value = false
        session.finish()
        scope.launch { AnimateResetJob(pager).invoke() }
        throw throwable
    }

    timerJob.cancel()
    active.value = false
    session.finish()
    scope.launch { AnimateResetJob(pager).invoke() }

    // For example, startMs 1000 and a clock of 3100 give 2100, which is at least 2000, so the hold
    // confirms if active is still false.
    val isFinalized = !timerState.active && timerState.clock() - timerState.startMs >= 2000L
    if (isFinalized) {
        timerState.active = true
        timerState.paused = true
    }
    timerState.active = true

    if (isFinalized) {
        HapticsManager.play(context, FeedbackType.CONFIRM)
        onConfirm.value.invoke()
    } else {
        if (!timerState.paused) HapticsManager.play(context, FeedbackType.SOFT)
    }
}
