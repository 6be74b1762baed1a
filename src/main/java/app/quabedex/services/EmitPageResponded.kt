/*
 * Emits an already built PageResponded event unchanged on WsClient._events.
 */
package app.quabedex.services

private suspend fun emitPageResponded(event: WsEvent.PageResponded) {
    WsClient._events.emit(event)
}
