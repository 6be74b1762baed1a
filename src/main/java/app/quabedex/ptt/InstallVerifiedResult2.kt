/*
 * Suspends for the given milliseconds, and cancellation ends the wait early with a
 * CancellationException.
 */
package app.quabedex.ptt

internal suspend fun awaitDelayMs(ms: Long) {
    kotlinx.coroutines.delay(ms)
}
