/*
 * Wraps the raw json map in WsEvent.BoardClear and emits it on WsClient._events.
 */
package app.quabedex.services

private suspend fun emitBoardClear(json: Map<String, Any?>) {
    WsClient._events.emit(WsEvent.BoardClear(json))
}
