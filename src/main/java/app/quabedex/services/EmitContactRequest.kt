/*
 * Emits ContactRequest with the sender and an optional nickname on WsClient._events.
 */
package app.quabedex.services

private suspend fun emitContactRequest(from: String, nickname: String?) {
    WsClient._events.emit(WsEvent.ContactRequest(from, nickname))
}
