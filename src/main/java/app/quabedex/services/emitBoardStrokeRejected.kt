/*
 * Wraps the raw json map in WsEvent.BoardStrokeRejected and emits it on WsClient._events.
 */
package app.quabedex.services

private suspend fun emitBoardStrokeRejected(json: Map<String, Any?>) {
    WsClient._events.emit(WsEvent.BoardStrokeRejected(json))
}
