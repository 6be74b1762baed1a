/*
 * Emits PageCancelled for a page id, with a possibly null target, on WsClient._events.
 */
package app.quabedex.services

private suspend fun emitPageCancelled(pageId: Int, target: PageEventTarget?) {
    WsClient._events.emit(WsEvent.PageCancelled(pageId, target))
}
