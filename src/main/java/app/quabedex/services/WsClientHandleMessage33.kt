/*
 * Emits an already-built LocationPingRequested event on WsClient._events without changing it.
 */
package app.quabedex.services

suspend fun wsClientHandleMessage33(event: WsEvent.LocationPingRequested) {
    WsClient._events.emit(event)
}
