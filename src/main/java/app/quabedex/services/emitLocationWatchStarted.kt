/*
 * Wraps the raw json map in WsEvent.LocationWatchStarted and emits it on WsClient._events.
 */
package app.quabedex.services

private suspend fun emitLocationWatchStarted(json: Map<String, Any?>) {
    WsClient._events.emit(WsEvent.LocationWatchStarted(json))
}
