/*
 * Wraps the raw json map in WsEvent.LocationRequestApproved and emits it on WsClient._events.
 */
package app.quabedex.services

private suspend fun emitLocationRequestApproved(json: Map<String, Any?>) {
    WsClient._events.emit(WsEvent.LocationRequestApproved(json))
}
