/*
 * Checks whether an incoming location-view request may be shown by refreshing trust in the
 * viewer's key, then either adds the request to the incoming list or hides it, and may decline it.
 * invoke wraps the check in try/finally, so the per-request job entry in FindMeSessionMgr is
 * cleared whether the check returns, throws or is cancelled. The session, revision and expiry are
 * checked only after the refresh suspends, so they reflect state at the moment of deciding.
 */
package app.quabedex.findme

import app.quabedex.security.CommunicationVerification
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.security.blockedMessage
import app.quabedex.security.verificationCancelDeclines
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactActivityTicket
import app.quabedex.services.Logger
import app.quabedex.services.LoginTicket
import app.quabedex.services.WsClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import app.feedback.AppContextHolder
import localization.Localizer
import app.exit.ToastController
import kotlin.coroutines.cancellation.CancellationException

internal class QueueIncomingTrustCheck2(
    private val request: LocationViewRequest,
    private val auth: AuthSession?,
    private val revision: Long,
    private val requestLive: () -> Boolean,
    private val environment: LoginTicket,
    private val activity: ContactActivityTicket,
) {
    /**
     * The entry is compared with this coroutine's Job so that a newer check queued for the same id
     * keeps its own entry.
     */
    suspend operator fun invoke(scope: CoroutineScope): Boolean = try {
        check(scope)
    } finally {
        // Only drop the bookkeeping entry if it still belongs to this job.
        if (FindMeSessionMgr.incomingTrustChecks[request.id] == scope.coroutineContext[Job]) {
            FindMeSessionMgr.incomingTrustChecks.remove(request.id)
        }
    }

    private suspend fun check(scope: CoroutineScope): Boolean {
        // The refresh runs first. Every staleness check below therefore sees state as it stands
        // after this suspension.
        val result = FindMeApi.refreshPeerTrust(request.viewerId)
        val session = auth
        // A missing or no longer current session ends the check with true and leaves the incoming
        // list untouched.
        if (session == null || !FindMeSessionMgr.queueIncomingTrustCheckCurrent(session, environment)) {
            return true
        }
        // A newer incoming revision, or a decision already under way for this id, means the
        // request belongs to another path.
        if (FindMeSessionMgr.incomingRevision != revision || request.id in FindMeSessionMgr.decidingIncoming) {
            return false
        }
        // expiresAt is in epoch seconds. An expiry equal to the current second already counts as
        // expired.
        if (request.expiresAt <= System.currentTimeMillis() / 1000L) {
            removeIncomingRequest()
            return true
        }
        return when (result) {
            is PeerTrustRefreshResult.LocalIdentity -> {
                removeIncomingRequest()
                Logger.warning("Local identity key not ready; hiding approval", "FindMeSessionMgr")
                // The gate text is localized only when an app context exists. Otherwise it is
                // shown as is.
                val text = blockedMessage(result.gate)
                val context = AppContextHolder.context
                ToastController.showDanger(if (context != null) Localizer.localize(context, text) else text)
                false
            }

            PeerTrustRefreshResult.LOADING,
            PeerTrustRefreshResult.TRANSIENT_FAILURE,
            PeerTrustRefreshResult.NO_KEY -> {
                removeIncomingRequest()
                Logger.warning(
                    "Location request key temporarily unavailable; hiding approval: ${request.id}",
                    "FindMeSessionMgr",
                )
                false
            }

            PeerTrustRefreshResult.TRUSTED -> {
                // The id is checked first, so a repeated trusted check does not add the request
                // twice.
                if (FindMeSessionMgr._incomingRequests.value.none { it.id == request.id }) {
                    FindMeSessionMgr._setIncomingRequests(FindMeSessionMgr._incomingRequests.value + request)
                }
                FindMeSessionMgr.queueIncomingTrustCheckRecordActivity(request, activity)
                // In the foreground this short-circuits to true with no notification. Otherwise
                // the result is whatever show returns.
                WsClient.isInForeground || LocationRequestNotification.show(FindMeSessionMgr.ctx, request)
            }

            PeerTrustRefreshResult.UNVERIFIED -> {
                // The request stays hidden while verification runs. It is re-added only if the
                // request is still live afterwards.
                removeIncomingRequest()
                val trustedKey = ContactKeyTrustStore.currentKey(request.viewerId)
                    ?: return declineUnverified()
                try {
                    CommunicationVerification.rememberName(
                        request.viewerId,
                        request.viewerNickname,
                    )
                    // This may suspend for a long time. Cancellation surfaces as
                    // CancellationException, which the catch below handles instead of rethrowing.
                    CommunicationVerification.require(listOf(trustedKey), requestLive)
                    if (!requestLive()) {
                        return true
                    }
                    FindMeSessionMgr._setIncomingRequests(FindMeSessionMgr._incomingRequests.value + request)
                    FindMeSessionMgr.queueIncomingTrustCheckRecordActivity(request, activity)
                    WsClient.isInForeground || LocationRequestNotification.show(FindMeSessionMgr.ctx, request)
                } catch (e: CancellationException) {
                    // A changed auth session or a cancelled scope returns true without sending a
                    // decline.
                    if (AuthMgr.session != auth || !scope.coroutineContext.isActive) {
                        return true
                    }
                    // verificationCancelDeclines decides from currency and liveness whether a
                    // cancelled verification should decline.
                    if (!verificationCancelDeclines(
                            FindMeSessionMgr.queueIncomingTrustCheckCurrent(session, environment),
                            requestLive(),
                        )
                    ) {
                        return true
                    }
                    declineUnverified()
                }
            }
        }
    }

    private fun removeIncomingRequest() {
        FindMeSessionMgr._setIncomingRequests(FindMeSessionMgr._incomingRequests.value.filter { it.id != request.id })
    }

    private suspend fun declineUnverified(): Boolean {
        // After the network call, a changed session makes the outcome irrelevant, so it returns
        // true.
        val decision = FindMeApi.deny(request.id, false, "recipient_key_unverified")
        if (AuthMgr.session != auth) {
            return true
        }
        if (decision == FindMeApi.DecisionResult.FAILURE) {
            Logger.warning("Declined verification cleanup failed request=${request.id}", "FindMeSessionMgr")
        }
        // Any result other than FAILURE counts as true.
        return decision != FindMeApi.DecisionResult.FAILURE
    }
}
