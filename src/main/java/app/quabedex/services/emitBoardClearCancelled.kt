/*
 * Wraps the raw json map in WsEvent.BoardClearCancelled and emits it on WsClient._events.
 */
package app.quabedex.services

private suspend fun emitBoardClearCancelled(json: Map<String, Any?>) {
    WsClient._events.emit(WsEvent.BoardClearCancelled(json))
}
