/*
 * Pure helpers that build the map for a location-ping failure and pick which backend route to
 * record for ping failures and for location reports. The choice depends on whether HTTP succeeded
 * and whether a websocket send went out.
 */
package app.quabedex.findme

fun locationPingFailurePayload(viewerId: String, eventId: String, reason: String): Map<String, Any?> = mapOf(
    "viewer_id" to viewerId,
    "ping_event_id" to eventId,
    "reason" to reason,
)

internal fun locationPingFailureBackendRoute(
    httpSucceeded: Boolean,
    websocketSent: Boolean,
): LocationPingFailureBackendRoute = when {
    // HTTP success wins even if the websocket also sent.
    httpSucceeded -> LocationPingFailureBackendRoute.HTTP_CONFIRMED
    websocketSent -> LocationPingFailureBackendRoute.WEBSOCKET_FALLBACK
    else -> LocationPingFailureBackendRoute.UNAVAILABLE
}

internal fun locationReportBackendRoute(
    httpSucceeded: Boolean,
    websocketSent: Boolean,
): LocationReportBackendRoute = if (!httpSucceeded && websocketSent) {
    LocationReportBackendRoute.WEBSOCKET_STREAM
} else {
    LocationReportBackendRoute.HTTP_CONFIRMED
}
