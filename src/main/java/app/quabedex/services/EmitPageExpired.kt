/*
 * Emits PageExpired for a page id, with a possibly null target, on WsClient._events.
 */
package app.quabedex.services

private suspend fun emitPageExpired(pageId: Int, target: PageEventTarget?) {
    WsClient._events.emit(WsEvent.PageExpired(pageId, target))
}
