/*
 * Emits a ContactDeleted event with the from id into the client's _events.
 */
package app.quabedex.services

suspend fun WsClient.emitContactDeleted(from: String) { _events.emit(WsEvent.ContactDeleted(from)) }
