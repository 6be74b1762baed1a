/*
 * Collects WebSocket events for as long as the calling coroutine runs. Location ping, result,
 * approval, denial and transport-ready events go to their handlers, and all other events are
 * ignored.
 */
package app.quabedex.findme

import app.quabedex.services.WsClient
import app.quabedex.services.WsEvent

private suspend fun FindMeSessionMgr.initEvents() {
    WsClient.events.collect { event ->
        when (event) {
            is WsEvent.LocationPingRequested -> {
                event.deliver { onPingRequested(it) }
            }

            is WsEvent.LocationPingResult -> onPingResult(event.payload)
            is WsEvent.LocationRequestApproved -> onApproved(event.payload)
            is WsEvent.LocationRequestDenied -> onRequestDenied(event.payload)
            is WsEvent.LocReady -> onLocationTransportReady()
            else -> Unit
        }
    }
}
