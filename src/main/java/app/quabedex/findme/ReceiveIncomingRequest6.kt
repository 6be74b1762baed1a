/*
 * Queues a trust check for a request and awaits its result.
 */
package app.quabedex.findme

internal class ReceiveIncomingRequest6 {
    suspend operator fun invoke(request: LocationViewRequest): Boolean =
        FindMeSessionMgr.queueIncomingTrustCheck(request).await()
}
