/*
 * Emits ContactAccepted with the sender and an optional nickname on WsClient._events.
 */
package app.quabedex.services

private suspend fun emitContactAccepted(from: String, nickname: String?) {
    WsClient._events.emit(WsEvent.ContactAccepted(from, nickname))
}
