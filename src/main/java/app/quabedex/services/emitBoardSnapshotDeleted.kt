/*
 * Emits WsEvent.BoardSnapshotDeleted on WsClient._events, passing sessionId through even when it
 * is null.
 */
package app.quabedex.services

private suspend fun emitBoardSnapshotDeleted(sessionId: Long?) {
    WsClient._events.emit(WsEvent.BoardSnapshotDeleted(sessionId))
}
