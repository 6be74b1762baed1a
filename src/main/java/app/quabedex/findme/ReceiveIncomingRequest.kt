/*
 * Queues a trust check for the request and suspends until its result is available.
 */
package app.quabedex.findme

suspend fun receiveIncomingRequest(request: LocationViewRequest) =
    FindMeSessionMgr.queueIncomingTrustCheck(request).await()
