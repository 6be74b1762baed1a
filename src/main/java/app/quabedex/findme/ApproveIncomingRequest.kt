/*
 * Approves an incoming location-view request. It first checks that the request is still eligible
 * and that the auth session is unchanged, then obtains a consent grant. It removes the request
 * from the incoming list before calling the approve API. After a NotFound or Failed result, or
 * after cancellation, the grant is cancelled. A Failed result goes to _restoreFailed with a retry
 * that calls approveIncoming again.
 */
package app.quabedex.findme

import app.quabedex.findme.FindMeApi.DecisionResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import app.quabedex.services.SendTicket
import java.util.concurrent.CancellationException
import app.error.AppContextHolder
import app.error.StringResources
import app.quabedex.ui.MessageBanner

private suspend fun approveIncomingRequest(
    request: LocationViewRequest,
    auth: AuthSession,
    remember: Boolean,
) {
    // Requests flagged with keyAnomaly are never approved here, and the function returns before
    // any state changes.
    if (request.keyAnomaly) return
    if (!FindMeSessionMgr.requireFreshTrustedPeer(request.viewerId, request.viewerNickname)) return
    // Stop if the auth session was replaced or the request is no longer in the incoming list, for
    // example because it was already decided.
    if (
        AuthMgr.session !== auth ||
        request !in FindMeSessionMgr._incomingRequests.value
    ) {
        return
    }
    val grant = when (val granted = LocationConsent.grant(request.viewerId, remember)) {
        is LocationGrantResult.Granted -> granted.ticket
        is LocationGrantResult.Failed -> {
            val message = granted.reason.message
            val context = AppContextHolder.context
            MessageBanner.showDanger(if (context != null) StringResources.localize(context, message) else message)
            return
        }
    }
    // The request is marked as deciding and dropped from the list before the network call, so the
    // list reflects the decision at once.
    FindMeSessionMgr.incomingRevision++
    FindMeSessionMgr.decidingIncoming.add(request.id)
    FindMeSessionMgr.requestFix.finish(request.id)
    FindMeSessionMgr._setIncomingRequests(
        FindMeSessionMgr._incomingRequests.value.filterNot { it.id == request.id },
    )
    val result = try {
        FindMeApi.approve(request.id, remember, SendTicket(auth))
    } catch (e: CancellationException) {
        // Roll back the consent grant when the approval is cancelled
        LocationConsent.cancel(grant, request.viewerId)
        FindMeSessionMgr.decidingIncoming.remove(request.id)
        throw e
    }
    // If the session changed during the call, the result is ignored and the old request id stays
    // in decidingIncoming.
    if (AuthMgr.session !== auth) return
    FindMeSessionMgr.decidingIncoming.remove(request.id)
    FindMeSessionMgr.incomingRevision++
    when (result) {
        DecisionResult.Success -> Unit
        DecisionResult.NotFound -> {
            LocationConsent.cancel(grant, request.viewerId)
            Logger.warning("Location approval incomplete code=request_not_found", "FindMe")
            val context = AppContextHolder.context
            MessageBanner.showInfo(
                if (context != null) StringResources.localize(context, "Request no longer available")
                else "Request no longer available",
            )
        }
        is DecisionResult.Failed -> {
            LocationConsent.cancel(grant, request.viewerId)
            Logger.warning("Location approval incomplete code=${result.error.code}", "FindMe")
            FindMeSessionMgr._restoreFailed(request, result) {
                FindMeSessionMgr.approveIncoming(request.id, remember)
            }
        }
    }
}
