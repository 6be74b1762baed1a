/*
 * Suspends the calling coroutine for two seconds, cancellably, and has no other effect.
 */
package app.quabedex.pages

import kotlinx.coroutines.delay

internal suspend fun delayTask() {
    delay(2000)
}
