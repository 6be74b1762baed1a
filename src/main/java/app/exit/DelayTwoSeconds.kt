/*
 * Suspends the calling coroutine for two seconds without blocking its thread.
 */
package app.exit

import kotlinx.coroutines.delay

internal suspend fun DelayTwoSeconds() {
    delay(2_000L)
}
