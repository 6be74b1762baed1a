/*
 * Sends one ping to an owner. The response is applied only if the session and the pending ping's
 * attempt and phase are unchanged.
 */
package app.quabedex.findme

import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession

private suspend fun FindMeSessionMgr.sendPing(
    ownerId: String,
    sent: PendingPing,
    auth: AuthSession,
    attemptId: String,
    phase: Int,
    generation: Int,
) {
    // A ping without a client request id is never sent.
    val clientRequestId = sent.clientRequestId ?: return
    val result = FindMeApi.ping(ownerId, clientRequestId)
    if (AuthMgr.session != auth) return
    if (!pendingPings[ownerId].isSamePingPhase(attemptId, phase)) return
    pingSendJobs.remove(ownerId)
    applyPingResponse(ownerId, attemptId, phase, generation, result)
}
