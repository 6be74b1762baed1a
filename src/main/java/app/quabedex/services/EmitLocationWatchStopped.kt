/*
 * Wraps the JSON map in LocationWatchStopped and emits it on WsClient._events.
 */
package app.quabedex.services

private suspend fun emitLocationWatchStopped(json: Map<String, Any?>) {
    WsClient._events.emit(WsEvent.LocationWatchStopped(json))
}
