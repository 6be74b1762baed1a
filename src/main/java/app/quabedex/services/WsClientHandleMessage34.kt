/*
 * Wraps the message map in a LocationWatchStarted event and emits it on WsClient._events.
 */
package app.quabedex.services

suspend fun wsClientHandleMessage34(json: Map<String, Any?>) {
    WsClient._events.emit(WsEvent.LocationWatchStarted(json))
}
