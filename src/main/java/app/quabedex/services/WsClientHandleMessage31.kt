/*
 * Wraps the message map in a LocationRequestApproved event and emits it on WsClient._events.
 */
package app.quabedex.services

suspend fun wsClientHandleMessage31(json: Map<String, Any?>) {
    WsClient._events.emit(WsEvent.LocationRequestApproved(json))
}
