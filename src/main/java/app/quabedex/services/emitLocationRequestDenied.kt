/*
 * Wraps the raw json map in WsEvent.LocationRequestDenied and emits it on WsClient._events.
 */
package app.quabedex.services

private suspend fun emitLocationRequestDenied(json: Map<String, Any?>) {
    WsClient._events.emit(WsEvent.LocationRequestDenied(json))
}
