/*
 * Polls isPttReady every 100 ms while suspended, then returns true.
 */
package app.quabedex.services

import app.quabedex.services.WsClient.isPttReady

suspend fun awaitPttReady(): Boolean {
    while (!isPttReady()) kotlinx.coroutines.delay(100)
    return true
}
