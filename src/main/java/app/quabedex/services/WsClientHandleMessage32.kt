/*
 * Wraps the message map in a LocationRequestDenied event and emits it on WsClient._events.
 */
package app.quabedex.services

suspend fun wsClientHandleMessage32(json: Map<String, Any?>) {
    WsClient._events.emit(WsEvent.LocationRequestDenied(json))
}
