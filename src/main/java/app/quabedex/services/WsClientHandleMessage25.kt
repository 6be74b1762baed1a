/*
 * Wraps the message map in a BoardStrokeRejected event and emits it on WsClient._events.
 */
package app.quabedex.services

suspend fun wsClientHandleMessage25(json: Map<String, Any?>) {
    WsClient._events.emit(WsEvent.BoardStrokeRejected(json))
}
