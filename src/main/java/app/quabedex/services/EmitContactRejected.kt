/*
 * Emits a ContactRejected event carrying the from id through the client's _events.
 */
package app.quabedex.services

suspend fun WsClient.emitContactRejected(from: String) { _events.emit(WsEvent.ContactRejected(from)) }
