/*
 * Emits the argument-free LocReady event object into the client's _events stream.
 */
package app.quabedex.services

suspend fun WsClient.emitLocReady() { _events.emit(WsEvent.LocReady) }
