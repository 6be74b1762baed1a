/*
 * Suspends the caller for delayMillis; it is cancellable and blocks no thread.
 */
package app.quabedex.ptt

import kotlinx.coroutines.delay

internal suspend fun refreshSessionKeyTick(delayMillis: Long) {
    delay(delayMillis)
}
