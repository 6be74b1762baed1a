/*
 * Sends one location ping and applies the server reply only if the same auth session and ping
 * attempt phase are still current.
 */
package app.quabedex.findme

import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession

private suspend fun sendPingRequest(
    ownerId: String,
    sent: PendingPing,
    auth: AuthSession,
    attemptId: String,
    phase: Int,
    generation: Int,
) {
    // Without a clientRequestId, nothing is sent.
    val clientRequestId = sent.clientRequestId ?: return
    val result = FindMeApi.ping(ownerId, clientRequestId)
    if (
        AuthMgr.session !== auth ||
        !isSamePingPhase(FindMeSessionMgr.pendingPings[ownerId], attemptId, phase)
    ) {
        return
    }
    FindMeSessionMgr.pingSendJobs.remove(ownerId)
    FindMeSessionMgr.applyPingResponse(ownerId, attemptId, phase, generation, result)
}
