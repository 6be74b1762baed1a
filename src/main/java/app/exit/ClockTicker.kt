/*
 * Writes the current wall-clock time into shared state once per period, looping until its
 * coroutine is cancelled.
 */
package app.exit

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

internal suspend fun ClockTicker(
    periodMillis: Long,
    clock: MutableLongState
) {
    while (true) {
        clock.longValue = System.currentTimeMillis()
        delay(periodMillis)
    }
}
