/*
 * Emits the argument-free KeyShareRequested event object into the client's _events, suspending
 * while it emits.
 */
package app.quabedex.services

suspend fun WsClient.emitKeyShareRequested() { _events.emit(WsEvent.KeyShareRequested) }
