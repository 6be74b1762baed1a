/*
 * Suspends, checking every 100 ms, until the board is ready; it never returns false.
 */
package app.quabedex.services

import kotlinx.coroutines.delay

suspend fun ensureBoardReady(): Boolean {
    while (!WsClient.isBoardReady()) delay(100)
    return true
}
