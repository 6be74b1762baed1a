/*
 * Records in ping history which transport path delivered an attempt, using the historyWrites
 * queue.
 */
package app.quabedex.findme

private fun FindMeSessionMgr.updateHistoryTransport(
    localId: String,
    attemptId: String,
    transport: LocationTransportPath,
): Boolean {
    return PingHistoryStore.updateTransport(localId, attemptId, transport)
}

private fun FindMeSessionMgr.startPeerTransportCheck(
    ownerId: String,
    peer: LocationPeerTransport,
    attemptId: String,
    transport: LocationTransportPath,
) {
    // Backend paths are skipped. The write also needs this peer to still be the owner's transport
    // and the pending ping to be this attempt, so stale callbacks change nothing.
    if (transport != LocationTransportPath.BACKEND && peerTransports[ownerId] === peer) {
        val pending = pendingPings[ownerId]
        if (pending?.attemptId == attemptId) {
            historyWrites.submit { updateHistoryTransport(ownerId, attemptId, transport) }
        }
    }
}
