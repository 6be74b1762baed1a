/*
 * Wraps the JSON map in LocationPingResult and emits it on WsClient._events.
 */
package app.quabedex.services

private suspend fun emitLocationPingResult(json: Map<String, Any?>) {
    WsClient._events.emit(WsEvent.LocationPingResult(json))
}
