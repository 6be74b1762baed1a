/*
 * Emits WebSignIn into WsClient's shared event flow, suspending until emit returns.
 */
package app.quabedex.services

suspend fun publishWebSignInFromPush() {
    WsClient._events.emit(WsEvent.WebSignIn)
}
