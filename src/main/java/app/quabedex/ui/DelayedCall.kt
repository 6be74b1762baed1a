/*
 * Waits five seconds, then clears SecureStorageReporter's shared state to null.
 */
package app.quabedex.ui

import kotlinx.coroutines.delay

class DelayedCall {
    suspend fun run() {
        delay(5000)
        SecureStorageReporter.state.set(null)
    }
}
