/*
 * Delegates entirely to WsClient.syncAndConnect, with no state or auth checks of its own.
 */
package app.quabedex.services

suspend fun onAppForegroundSync() {
    WsClient.syncAndConnect()
}
