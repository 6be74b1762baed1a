/*
 * Emits the Disconnected event on WsClient._events; it takes no arguments.
 */
package app.quabedex.services

private suspend fun emitDisconnected() {
    WsClient._events.emit(WsEvent.Disconnected)
}
