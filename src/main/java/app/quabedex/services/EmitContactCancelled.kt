/*
 * Emits a ContactCancelled event with the from id into the client's _events.
 */
package app.quabedex.services

suspend fun WsClient.emitContactCancelled(from: String) { _events.emit(WsEvent.ContactCancelled(from)) }
