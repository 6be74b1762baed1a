/*
 * Suspends the caller for two seconds; cancellation ends the wait with CancellationException.
 */
package app.quabedex.ui

import kotlinx.coroutines.delay

suspend fun twoSecondDelayJob(): Unit {
    return delay(2000L)
}
