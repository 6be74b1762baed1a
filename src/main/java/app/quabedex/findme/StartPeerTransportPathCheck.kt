/*
 * Records in ping history which transport path a peer attempt used, submitted through the history
 * write queue.
 */
package app.quabedex.findme

private suspend fun startPeerTransportPathCheck(
    path: LocationTransportPath,
    ownerId: String,
    transport: LocationPeerTransport,
    attemptId: String,
) {
    // Backend paths, replaced transports and attempts that are no longer pending are not recorded.
    if (
        path == LocationTransportPath.BACKEND ||
        FindMeSessionMgr.peerTransports[ownerId] !== transport
    ) {
        return
    }
    FindMeSessionMgr.pendingPings[ownerId]
        ?.takeIf { it.attemptId == attemptId }
        ?: return
    FindMeSessionMgr.historyWrites.submit {
        PingHistoryStore.updateTransport(ownerId, attemptId, path)
    }
}
