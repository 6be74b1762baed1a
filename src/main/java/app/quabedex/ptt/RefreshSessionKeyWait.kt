/*
 * Suspends the key-refresh coroutine for the given milliseconds with delay, without blocking a
 * thread.
 */
package app.quabedex.ptt

import kotlinx.coroutines.delay

private suspend fun refreshSessionKeyWait(value: Long) = delay(value)
