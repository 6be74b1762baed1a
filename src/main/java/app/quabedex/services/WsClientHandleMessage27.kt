/*
 * Wraps the message map in a BoardClearRequest event and emits it on WsClient._events.
 */
package app.quabedex.services

suspend fun wsClientHandleMessage27(json: Map<String, Any?>) {
    WsClient._events.emit(WsEvent.BoardClearRequest(json))
}
