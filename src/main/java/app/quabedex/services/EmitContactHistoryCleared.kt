/*
 * Emits a ContactHistoryCleared event carrying targetId on the client's _events stream.
 */
package app.quabedex.services

suspend fun WsClient.emitContactHistoryCleared(targetId: String) { _events.emit(WsEvent.ContactHistoryCleared(targetId)) }
