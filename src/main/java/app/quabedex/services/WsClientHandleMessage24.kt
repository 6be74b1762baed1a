/*
 * Wraps the message map in a BoardStroke event and emits it on WsClient._events.
 */
package app.quabedex.services

suspend fun wsClientHandleMessage24(json: Map<String, Any?>) {
    WsClient._events.emit(WsEvent.BoardStroke(json))
}
