/*
 * Wraps the JSON map in LocationReportAck and emits it on WsClient._events.
 */
package app.quabedex.services

private suspend fun emitLocationReportAck(json: Map<String, Any?>) {
    WsClient._events.emit(WsEvent.LocationReportAck(json))
}
