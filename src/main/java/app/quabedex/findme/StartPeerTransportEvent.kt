/*
 * Handles a location event from a peer transport. It passes the location to _pingResult, records
 * it through recordOut under the pending nickname and attempt id, then clears the pending ping.
 */
package app.quabedex.findme

private suspend fun startPeerTransportEvent(
    ownerId: String,
    transport: LocationPeerTransport,
    attemptId: String,
    eventId: String,
    location: LiveLocation,
) {
    val pending = FindMeSessionMgr.pendingPings[ownerId]
    // Events from a replaced transport, or for another or finished attempt or event, are ignored.
    if (
        FindMeSessionMgr.peerTransports[ownerId] !== transport ||
        pending == null ||
        pending.attemptId != attemptId ||
        pending.eventId != eventId
    ) {
        return
    }
    val historyId = pending.attemptId
    val nickname = pending.nickname
    FindMeSessionMgr._pingResult.g(location)
    FindMeSessionMgr.recordOut(ownerId, nickname, historyId, location)
    FindMeSessionMgr.clearPending(ownerId)
}
