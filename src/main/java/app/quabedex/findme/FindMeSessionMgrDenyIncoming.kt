/*
 * Sends a deny decision, optionally blocking, for an incoming request. Local state is reconciled
 * only while the same auth session holds both before and after the call.
 */
package app.quabedex.findme

import app.exit.ToastController
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import app.quabedex.services.WsClient

private suspend fun FindMeSessionMgr.denyIncoming(
    auth: AuthSession,
    req: LocationViewRequest,
    block: Boolean,
) {
    if (AuthMgr.session != auth) return
    val result = FindMeApi.deny(req.id, block)
    if (AuthMgr.session != auth) return
    // The deciding mark is cleared and the revision bumped for every result.
    decidingIncoming.remove(req.id)
    incomingRevision++
    when (result) {
        FindMeApi.DecisionResult.SUCCESS -> Unit
        FindMeApi.DecisionResult.NOT_FOUND -> {
            // 服务端已经没有这条请求，重新插入只会制造错误状态。
            Logger.warning("Location rejection incomplete code=request_not_found", "FindMe")
            ToastController.showInfo(l10n("Request no longer available"))
        }
        FindMeApi.DecisionResult.FAILURE -> {
            // 拒绝失败时恢复请求。
            Logger.warning("Location rejection incomplete code=decision_failed", "FindMe")
            _setIncomingRequests(listOf(req) + _incomingRequests.value)
            // Outside the foreground, the restored request is also queued for a trust check.
            if (!WsClient.isInForeground()) queueIncomingTrustCheck(req)
            ToastController.showDanger(l10n("Operation failed, please retry"))
        }
    }
}
