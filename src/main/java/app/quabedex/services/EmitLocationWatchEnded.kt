/*
 * Wraps the JSON map in LocationWatchEnded and emits it on WsClient._events.
 */
package app.quabedex.services

private suspend fun emitLocationWatchEnded(json: Map<String, Any?>) {
    WsClient._events.emit(WsEvent.LocationWatchEnded(json))
}
