/*
 * Runs the join step for one presentation ticket. pttJoinForPresentation receives the release
 * barrier, session id, presentation and ticket, plus three lambdas: one calls PttApi.join, one
 * inspects the raw join result, and the last hands the result to vm._onJoined.
 */
package app.quabedex.ptt

import android.content.Context
import app.quabedex.services.ApiResult
import app.quabedex.services.ContactSessionActivity
import kotlinx.coroutines.CoroutineScope

internal class PttSessionStart(
    private val vm: PttSessionVM,
    private val ticket: Long,
    private val context: Context,
    private val activity: ContactSessionActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        pttJoinForPresentation(
            PttSessionMgr.releaseBarrier,
            vm.sessionId,
            vm.presentation,
            ticket,
            { PttApi.join(vm.sessionId, vm.cleanupOwner) },
            { result -> onJoinResult(vm, result) }
        ) { result ->
            if (vm.cleanupOwner.ownsLogin) {
                vm._onJoined(context, ticket, result, activity)
            } else {
                Unit
            }
        }
    }

    private companion object {
        fun isSessionEnded(vm: PttSessionVM): Boolean = PttSessionMgr.isSessionEnded(vm.sessionId)

        fun onJoinResult(
            vm: PttSessionVM,
            result: ApiResult<PttJoinResponse>
        ) {
            // A successful join triggers requestLeave whenever ifCurrent yields false or null;
            // only a true result skips it.
            if (result is ApiResult.Success && vm.cleanupOwner.ifCurrent { isSessionEnded(vm) } != true) {
                vm.requestLeave()
            }
        }
    }
}
