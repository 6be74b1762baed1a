package app.quabedex.ui

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

/**
 * A coroutine-cancellable clock loop: writes the current time into [clock] immediately, then
 * every [intervalMs], until its scope is cancelled.
 */
internal class ClockTickJob(private val intervalMs: Long, private val clock: MutableLongState) {
    suspend fun run() {
        // An unseeded generateSequence never ends; only cancellation at delay stops the loop.
        for (now in generateSequence(System::currentTimeMillis)) {
            clock.longValue = now
            delay(intervalMs)
        }
    }
}
