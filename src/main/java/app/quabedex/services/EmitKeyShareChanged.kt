/*
 * Emits the argument-free KeyShareChanged event object into the client's _events stream.
 */
package app.quabedex.services

suspend fun WsClient.emitKeyShareChanged() { _events.emit(WsEvent.KeyShareChanged) }
