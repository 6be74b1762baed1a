/*
 * Runs the trust check for one incoming location request. It refreshes the peer's trust, then
 * re-checks the session, the revision, any decision already in progress and the expiry before it
 * changes the shared incoming list, since any of these may change during the suspending refresh.
 * Each trust result either removes the request or rewrites the list through
 * incomingRequestsAfterTrust. Trusted or anomalous requests are then shown by notification unless
 * the app is in the foreground. The finally block keeps incomingTrustChecks pointing only at
 * checks that are still running.
 */
package app.quabedex.findme

import app.quabedex.security.blockedText
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactActivityTicket
import app.quabedex.services.DeclineReasonCopy
import app.quabedex.services.LoginTicket
import app.quabedex.services.Logger
import app.quabedex.services.WsClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import app.quabedex.ui.MessageBanner

internal suspend fun CoroutineScope.queueIncomingTrustCheckBody(
    request: LocationViewRequest,
    auth: AuthSession?,
    revision: Long,
    environment: LoginTicket,
    activity: ContactActivityTicket,
): Boolean {
    try {
        val refresh = FindMeApi.refreshPeerTrust(
            request.viewerId,
            "page",
            request.viewerNickname,
            queueIncomingTrustCheckStatus(auth, environment),
        )
        // A missing or no longer current session ends the check with true and leaves the list
        // untouched.
        if (auth == null || !FindMeSessionMgr.current(auth, environment)) return true
        // A newer incoming revision means this result is stale, so nothing is applied.
        if (FindMeSessionMgr.incomingRevision != revision) return false
        if (request.id in FindMeSessionMgr.decidingIncoming) return false
        // expiresAt is in seconds: with expiresAt 1000 and a clock of 1000500 ms, 1000 <= 1000, so
        // the request is dropped.
        if (request.expiresAt <= System.currentTimeMillis() / 1000L) {
            FindMeSessionMgr._setIncomingRequests(
                FindMeSessionMgr._incomingRequests.value.filterNot { it.id == request.id }
            )
            return true
        }
        when (refresh) {
            is PeerTrustRefreshResult.LocalIdentity -> {
                FindMeSessionMgr._setIncomingRequests(
                    FindMeSessionMgr._incomingRequests.value.filterNot { it.id == request.id }
                )
                Logger.warning("Local identity key not ready; hiding approval", "FindMeSessionMgr")
                MessageBanner.showWarning(
                    refresh.gate.blockedText(
                        DeclineReasonCopy.responderName(request.viewerNickname, request.viewerId),
                    )
                )
            }
            // These results hide the request and fall through to return false.
            PeerTrustRefreshResult.LOADING,
            PeerTrustRefreshResult.TRANSIENT_FAILURE,
            PeerTrustRefreshResult.NO_KEY -> {
                FindMeSessionMgr._setIncomingRequests(
                    FindMeSessionMgr._incomingRequests.value.filterNot { it.id == request.id }
                )
                Logger.warning("Location request key temporarily unavailable; hiding approval: ${request.id}", "FindMeSessionMgr")
            }
            PeerTrustRefreshResult.TRUSTED -> {
                FindMeSessionMgr._setIncomingRequests(
                    incomingRequestsAfterTrust(FindMeSessionMgr._incomingRequests.value, request, anomaly = false)
                )
                FindMeSessionMgr.recordActivity(request, activity)
                // In the foreground no notification is attempted; otherwise the result depends on
                // whether show succeeds.
                if (WsClient.isInForeground() || LocationRequestNotification.show(FindMeSessionMgr.ctx, request)) {
                    return true
                }
            }
            PeerTrustRefreshResult.ANOMALY -> {
                FindMeSessionMgr._setIncomingRequests(
                    incomingRequestsAfterTrust(FindMeSessionMgr._incomingRequests.value, request, anomaly = true)
                )
                // The notification gets a copy flagged preciseAnomaly, and unlike the trusted
                // branch no activity is recorded.
                val anomaly = request.copy(preciseAnomaly = true)
                if (WsClient.isInForeground() || LocationRequestNotification.show(FindMeSessionMgr.ctx, anomaly)) {
                    return true
                }
            }
        }
        return false
    } finally {
        // Only drop the registry entry while it still points at this check's job.
        if (FindMeSessionMgr.incomingTrustChecks[request.id] === this.coroutineContext[Job]) {
            FindMeSessionMgr.incomingTrustChecks.remove(request.id)
        }
    }
}
