/*
 * Accepts a peer location only if peer, attempt and event match the pending ping, then publishes,
 * records and clears it.
 */
package app.quabedex.findme

private fun FindMeSessionMgr.startPeerTransportRecord(
    ownerId: String,
    peer: LocationPeerTransport,
    attemptId: String,
    eventId: String,
    loc: LiveLocation,
) {
    val pending = pendingPings[ownerId]
    if (peerTransports[ownerId] === peer && pending?.attemptId == attemptId && pending.eventId == eventId) {
        _pingResult.value = loc
        recordOut(ownerId, pending.nickname, attemptId, loc)
        clearPending(ownerId)
    }
}
