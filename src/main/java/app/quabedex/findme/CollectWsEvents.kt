/*
 * Collects WebSocket events and routes each location-related one to its FindMeSessionMgr handler,
 * ignoring every other event type. Ping requests are passed through event.deliver.
 */
package app.quabedex.findme

import app.quabedex.services.WsClient
import app.quabedex.services.WsEvent

private suspend fun collectWsEvents() = WsClient.events.collect { event ->
    when (event) {
        is WsEvent.LocationPingResult -> FindMeSessionMgr.onPingResult(event.payload)
        is WsEvent.LocationPingRequested -> event.deliver { FindMeSessionMgr.onPingRequested(it) }
        is WsEvent.LocationRequestApproved -> FindMeSessionMgr.onApproved(event.payload)
        is WsEvent.LocationRequestDenied -> FindMeSessionMgr.onRequestDenied(event.payload)
        is WsEvent.LocReady -> FindMeSessionMgr.onLocationTransportReady()
        else -> Unit
    }
}
