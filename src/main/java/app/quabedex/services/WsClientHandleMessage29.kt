/*
 * Emits a BoardSnapshotDeleted event that carries only the session id.
 */
package app.quabedex.services

suspend fun wsClientHandleMessage29(sessionId: Long) {
    WsClient._events.emit(WsEvent.BoardSnapshotDeleted(sessionId))
}
