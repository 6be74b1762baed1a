/*
 * Refreshes remote trust for one incoming location request, then keeps it, marks it anomalous or
 * removes it. The fetch runs first. Afterwards the session, incoming revision and pending
 * decisions are checked again, because they may change while the call is suspended. A trusted or
 * anomalous request is rewritten in the shared incoming list and gets a notification unless the
 * app is in the foreground. Every exit clears this job's entry in incomingTrustChecks, but only
 * while that entry is still this job.
 */
package app.quabedex.findme

import app.quabedex.security.blockedText
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactActivityTicket
import app.quabedex.services.DeclineReasonCopy
import app.quabedex.services.Logger
import app.quabedex.services.LoginTicket
import app.quabedex.services.WsClient
import kotlinx.coroutines.Job
import kotlin.coroutines.coroutineContext
import app.quabedex.pages.ToastController

/**
 * Fresh remote trust must be fetched before a location hint or
 * OS notification is shown.
 */
private class FindMeSessionMgrQueueIncomingTrustCheck2(
    private val request: LocationViewRequest,
    private val auth: AuthSession?,
    private val revision: Long,
    private val environment: LoginTicket,
    private val activity: ContactActivityTicket,
) {
    /**
     * Returns true for a missing or stale session, an expired request, the foreground case or a
     * shown notification's result. Returns false otherwise.
     */
    suspend fun show(): Boolean {
        try {
            val trust = FindMeApi.refreshPeerTrust(
                request.viewerId,
                "page",
                request.viewerNickname,
                FindMeSessionMgr.queueIncomingTrustCheckStatus(auth, environment),
            )
            // A missing or stale session ends the check without changing the incoming list.
            if (auth == null || !FindMeSessionMgr.queueIncomingTrustCheckCurrent(auth, environment)) return true
            // A different incoming revision means a later update replaced this check.
            if (FindMeSessionMgr.incomingRevision != revision) return false
            if (request.id in FindMeSessionMgr.decidingIncoming) return false
            // expiresAt is in seconds, so the millisecond clock is divided by 1000.
            if (request.expiresAt <= System.currentTimeMillis() / 1000) {
                removeIncomingRequest()
                return true
            }
            when (trust) {
                PeerTrustRefreshResult.TRUSTED -> {
                    val updated = FindMeSessionMgr._incomingRequests.value.incomingRequestsAfterTrust(request, anomaly = false)
                    FindMeSessionMgr._setIncomingRequests(updated)
                    FindMeSessionMgr.queueIncomingTrustCheckRecordActivity(request, activity)
                    return WsClient.isInForeground || LocationRequestNotification.show(FindMeSessionMgr.ctx, request)
                }
                PeerTrustRefreshResult.ANOMALY -> {
                    val updated = FindMeSessionMgr._incomingRequests.value.incomingRequestsAfterTrust(request, anomaly = true)
                    FindMeSessionMgr._setIncomingRequests(updated)
                    // The notification gets a copy flagged securityAnomaly; the list entry is
                    // updated separately through anomaly = true.
                    return WsClient.isInForeground || LocationRequestNotification.show(FindMeSessionMgr.ctx, request.copy(securityAnomaly = true))
                }
                is PeerTrustRefreshResult.LocalIdentity -> {
                    removeIncomingRequest()
                    Logger.warning("Local identity key not ready; hiding approval", "FindMeSessionMgr")
                    ToastController.showWarning(
                        blockedText(
                            trust.gate,
                            DeclineReasonCopy.pageResponderName(request.viewerId, request.viewerNickname),
                        ),
                    )
                }
                // These outcomes hide the request quietly, with only a log line and no toast.
                PeerTrustRefreshResult.LOADING,
                PeerTrustRefreshResult.NO_KEY,
                PeerTrustRefreshResult.TRANSIENT_FAILURE,
                -> {
                    removeIncomingRequest()
                    Logger.warning("Location request key temporarily unavailable; hiding approval: ${request.id}", "FindMeSessionMgr")
                }
            }
            return false
        } finally {
            // The identity check stops an older job from removing a newer job registered under the
            // same request id.
            if (FindMeSessionMgr.incomingTrustChecks[request.id] === coroutineContext[Job]) FindMeSessionMgr.incomingTrustChecks.remove(request.id)
        }
    }

    private fun removeIncomingRequest() {
        // Rebuilds the list without this request; other entries keep their order.
        FindMeSessionMgr._setIncomingRequests(FindMeSessionMgr._incomingRequests.value.filter { it.id != request.id })
    }
}
