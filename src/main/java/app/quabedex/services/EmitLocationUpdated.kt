/*
 * Wraps the JSON map in LocationUpdated and emits it on WsClient._events.
 */
package app.quabedex.services

private suspend fun emitLocationUpdated(json: Map<String, Any?>) {
    WsClient._events.emit(WsEvent.LocationUpdated(json))
}
