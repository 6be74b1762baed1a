/*
 * Polls isLocReady every 100 ms while suspended, then returns true.
 */
package app.quabedex.services

import app.quabedex.services.WsClient.isLocReady

suspend fun awaitLocReady(): Boolean {
    while (!isLocReady()) kotlinx.coroutines.delay(100)
    return true
}
