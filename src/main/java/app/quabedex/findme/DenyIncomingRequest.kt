/*
 * Denies an incoming location-view request, optionally blocking the viewer, and settles local
 * state once the server answers. The work is skipped if the auth session changed before or after
 * the call. Requests with keyAnomaly send a reason code, and failures are logged and handed to
 * _restoreFailed with a retry through denyIncoming.
 */
package app.quabedex.findme

import app.quabedex.findme.FindMeApi.DecisionResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import app.quabedex.services.SendTicket
import app.error.AppContextHolder
import app.error.StringResources
import app.quabedex.ui.MessageBanner

private suspend fun denyIncomingRequest(
    auth: AuthSession,
    request: LocationViewRequest,
    block: Boolean,
) {
    if (AuthMgr.session !== auth) return
    val reason = if (request.keyAnomaly) "recipient_key_anomaly" else null
    val result = FindMeApi.deny(request.id, block, reason, SendTicket(auth))
    // Check again after the suspending call so that a session switched mid-call does not have its
    // state changed.
    if (AuthMgr.session !== auth) return
    FindMeSessionMgr.decidingIncoming.remove(request.id)
    FindMeSessionMgr.incomingRevision++
    when (result) {
        DecisionResult.Success -> Unit
        DecisionResult.NotFound -> {
            Logger.warning("Location rejection incomplete code=request_not_found", "FindMe")
            val context = AppContextHolder.context
            MessageBanner.showInfo(
                if (context != null) StringResources.localize(context, "Request no longer available")
                else "Request no longer available",
            )
        }
        is DecisionResult.Failed -> {
            Logger.warning("Location rejection incomplete code=${result.error.code}", "FindMe")
            FindMeSessionMgr._restoreFailed(request, result) {
                FindMeSessionMgr.denyIncoming(block)
            }
        }
    }
}
