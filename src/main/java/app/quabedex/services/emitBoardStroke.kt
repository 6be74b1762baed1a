/*
 * Wraps the raw json map in WsEvent.BoardStroke and emits it on WsClient._events.
 */
package app.quabedex.services

private suspend fun emitBoardStroke(json: Map<String, Any?>) {
    WsClient._events.emit(WsEvent.BoardStroke(json))
}
