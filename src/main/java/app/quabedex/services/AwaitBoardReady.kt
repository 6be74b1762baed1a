/*
 * Polls isBoardReady every 100 ms while suspended, then returns true.
 */
package app.quabedex.services

import app.quabedex.services.WsClient.isBoardReady

suspend fun awaitBoardReady(): Boolean {
    while (!isBoardReady()) kotlinx.coroutines.delay(100)
    return true
}
