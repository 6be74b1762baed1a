/*
 * Wraps the message map in a BoardClear event and emits it on WsClient._events.
 */
package app.quabedex.services

suspend fun wsClientHandleMessage26(json: Map<String, Any?>) {
    WsClient._events.emit(WsEvent.BoardClear(json))
}
