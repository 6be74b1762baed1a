/*
 * Builds a suspend action that asks PttApi.refreshSessionKey to refresh this session's key for the
 * given context and epochs. It passes along a callback that calls vm.beginKeyRotationCurrent with
 * the captured ticket and auth session.
 */
package app.quabedex.ptt

import app.quabedex.services.ApiResult
import app.quabedex.services.AuthSession
import kotlinx.coroutines.CoroutineScope

internal class BeginKeyRotationResult(
    private val vm: PttSessionVM,
    private val context: String,
    private val epoch: Long,
    private val rotateFromEpoch: Long?,
    private val ticket: Long,
    private val authSession: AuthSession
) : suspend (CoroutineScope) -> ApiResult<Unit> {
    override suspend fun invoke(scope: CoroutineScope): ApiResult<Unit> =
        PttApi.refreshSessionKey(
            vm.sessionId,
            context,
            epoch,
            rotateFromEpoch,
            { vm.beginKeyRotationCurrent(ticket, authSession) }
        )
}
