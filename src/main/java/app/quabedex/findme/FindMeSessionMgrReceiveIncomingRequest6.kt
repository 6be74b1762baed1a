/*
 * Queues a trust check for the request and suspends until its result.
 */
package app.quabedex.findme

private suspend fun FindMeSessionMgr.receiveIncomingRequest(req: LocationViewRequest): Boolean {
    return queueIncomingTrustCheck(req).await()
}
