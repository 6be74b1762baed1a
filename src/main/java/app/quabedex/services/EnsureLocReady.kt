/*
 * Suspends, checking every 100 ms, until WsClient.isLocReady() holds; it never returns false.
 */
package app.quabedex.services

import kotlinx.coroutines.delay

suspend fun ensureLocReady(): Boolean {
    while (!WsClient.isLocReady()) delay(100)
    return true
}
