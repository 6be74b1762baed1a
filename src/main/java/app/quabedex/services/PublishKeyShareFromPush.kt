/*
 * Announces a key-share request on the shared WsClient event flow.
 */
package app.quabedex.services

import app.quabedex.services.WsClient._events

suspend fun publishKeyShareFromPush() {
    _events.emit(WsEvent.KeyShareRequested)
}
