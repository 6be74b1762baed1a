/*
 * Wraps the message map in a BoardClearCancelled event and emits it on WsClient._events.
 */
package app.quabedex.services

suspend fun wsClientHandleMessage28(json: Map<String, Any?>) {
    WsClient._events.emit(WsEvent.BoardClearCancelled(json))
}
