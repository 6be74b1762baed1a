/*
 * Emits an already built LocationPingRequested event on WsClient._events without wrapping or
 * changing it.
 */
package app.quabedex.services

private suspend fun emitLocationPingRequested(event: WsEvent.LocationPingRequested) {
    WsClient._events.emit(event)
}
