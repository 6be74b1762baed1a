/*
 * Suspends, checking every 100 ms, until PTT is ready; it never returns false.
 */
package app.quabedex.services

import kotlinx.coroutines.delay

suspend fun ensurePttReady(): Boolean {
    while (!WsClient.isPttReady()) delay(100)
    return true
}
