/*
 * Emits a ContactBlocked event carrying blockedId through the client's _events stream.
 */
package app.quabedex.services

suspend fun WsClient.emitContactBlocked(blockedId: String) { _events.emit(WsEvent.ContactBlocked(blockedId)) }
