/*
 * Emits KeyShareRequested into WsClient's shared event flow, suspending until emit returns.
 */
package app.quabedex.services

suspend fun publishKeyShareFromPush() {
    WsClient._events.emit(WsEvent.KeyShareRequested)
}
