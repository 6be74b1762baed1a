/*
 * Wraps the raw json map in WsEvent.BoardClearRequest and emits it on WsClient._events.
 */
package app.quabedex.services

private suspend fun emitBoardClearRequest(json: Map<String, Any?>) {
    WsClient._events.emit(WsEvent.BoardClearRequest(json))
}
