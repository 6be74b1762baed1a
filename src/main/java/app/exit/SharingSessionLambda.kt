/*
 * Implements a press-and-hold pointer handler. After the first press it claims a gate, starts a
 * timer and a progress job, then consumes events until release. The gate, busy flag and progress
 * job are reset both on normal release and when an exception is thrown.
 */
package app.exit

import android.content.Context
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import app.feedback.HapticEvent
import haptics.HapticsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Press-and-hold gesture: a hold of at least two seconds confirms and runs onDone.
fun SharingSessionLambda(
    context: Context,
    scope: CoroutineScope,
    enabledState: MutableState<ZoneClaim>,
    busyFlag: MutableState<Boolean>,
    requestState: MutableState<ExpressiveTimings>,
    repository: m.c_2,
    onDone: MutableState<() -> Unit>,
): suspend AwaitPointerEventScope.() -> Unit = {
    awaitFirstDown().consume()
    val gate = enabledState.value
    if (gate.tryClaim()) {
        HapticsHelper.playHaptic(context, HapticEvent.SOFT)
        busyFlag.value = true
        val v = ElapsedTimer(requestState.value.clock)
        // The start time is taken here, after the timer is built, so the two-second check measures
        // from this point.
        v.lastMillis = v.clock()
        v.running = false
        v.paused = false
        val job = scope.launch(
            requestState.value.dispatcher,
            block = HoldProgressJob(
                repository,
                v,
                context,
                onDone,
                null
            )
        )
        try {
            // Consume every pointer event until all pointers are released.
            do {
                val event = awaitPointerEvent()
                event.changes.forEach { it.consume() }
            } while (event.changes.any { it.pressed })
        } catch (t: Throwable) {
            job.cancel()
            v.running = true
            busyFlag.value = false
            gate.release()
            scope.launch(block = ReleaseProgressJob(repository, null))
            throw t
        }
        job.cancel()
        busyFlag.value = false
        gate.release()
        scope.launch(block = ReleaseProgressJob(repository, null))
        var confirmed = false
        // With lastMillis at 1000 and a release at 3500, the elapsed 2500 meets the threshold and
        // confirms. A release at 2900 gives 1900 and does not confirm.
        if (!v.running && v.clock() - v.lastMillis >= 2000L) {
            v.running = true
            v.paused = true
            confirmed = true
        }
        v.running = true
        if (confirmed) {
            HapticsHelper.playHaptic(context, HapticEvent.CONFIRM)
            onDone.value.invoke()
        } else if (!v.paused) {
            HapticsHelper.playHaptic(context, HapticEvent.SOFT)
        }
    }
}
