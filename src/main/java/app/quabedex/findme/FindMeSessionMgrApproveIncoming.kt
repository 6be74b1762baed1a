/*
 * Approves an incoming location-view request. It rechecks the trusted relation and the auth
 * session, gets a local consent ticket, and hides the request while the server decides. It then
 * reconciles the result. Whenever the approval does not take effect, the ticket is cancelled, and
 * a failed decision puts the request back at the head of the list.
 */
package app.quabedex.findme

import app.exit.ToastController
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import app.quabedex.services.WsClient
import java.util.concurrent.CancellationException

private suspend fun FindMeSessionMgr.approveIncoming(
    req: LocationViewRequest,
    auth: AuthSession,
    remember: Boolean,
) {
    val viewerId = req.viewerId
    // 同意前再次确认关系仍存在。
    val relationIsFresh = requireFreshTrustedPeer(viewerId) {
        AuthMgr.session == auth && req in _incomingRequests.value
    }
    // The session and list are checked again because they may have changed while the suspending
    // relation check ran.
    if (!relationIsFresh || AuthMgr.session != auth || req !in _incomingRequests.value) return
    val permission = LocationConsent.grant(
        viewerId = viewerId,
        alwaysAllow = remember,
    )
    val ticket = when (permission) {
        is LocationGrantResult.Granted -> permission.ticket
        is LocationGrantResult.Failed -> {
            ToastController.showDanger(l10n(permission.reason.message))
            return
        }
    }
    // The request leaves the visible list and is marked as deciding before the network call.
    incomingRevision++
    decidingIncoming.add(req.id)
    _setIncomingRequests(_incomingRequests.value.filterNot { it.id == req.id })
    // 请求随协程取消时，释放本应用内存票据并撤销决策中的标记。
    val approved = try {
        FindMeApi.approve(req.id, remember)
    } catch (cancel: CancellationException) {
        // On cancellation the request is not put back into the list.
        LocationConsent.cancel(ticket = ticket, viewerId = viewerId)
        decidingIncoming.remove(req.id)
        throw cancel
    }
    // If the session changed during the call, the deciding mark and the list are left untouched.
    if (AuthMgr.session != auth) return
    decidingIncoming.remove(req.id)
    incomingRevision++
    when (approved) {
        FindMeApi.DecisionResult.SUCCESS -> Unit
        FindMeApi.DecisionResult.NOT_FOUND -> {
            // 返回未找到代表同意没有成立，不能继续附着未消费的临时授权。
            LocationConsent.cancel(ticket = ticket, viewerId = viewerId)
            Logger.warning("Location approval incomplete code=request_not_found", "FindMe")
            ToastController.showInfo(l10n("Request no longer available"))
        }
        FindMeApi.DecisionResult.FAILURE -> {
            LocationConsent.cancel(ticket = ticket, viewerId = viewerId)
            Logger.warning("Location approval incomplete code=decision_failed", "FindMe")
            _setIncomingRequests(listOf(req) + _incomingRequests.value)
            if (!WsClient.isInForeground()) queueIncomingTrustCheck(req)
            ToastController.showDanger(l10n("Operation failed, please retry"))
        }
    }
}
