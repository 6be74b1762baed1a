/*
 * Backs out of a join whose keys were not verified. Unless the session has already ended, it drops
 * the session key and sends a leave, and logs the code if the leave fails.
 */
package app.quabedex.board

import app.quabedex.services.ApiResult
import app.quabedex.services.Logger
import app.quabedex.services.SessionCleanupOwner

suspend fun leaveUnverifiedJoin(
    owner: SessionCleanupOwner,
    sessionId: Long,
) {
    // A null result from ifCurrent counts as not ended.
    val sessionEnded =
        owner.ifCurrent {
            BoardSessionMgr.isSessionEnded(sessionId)
        } == true
    if (sessionEnded) return
    owner.ifCurrent {
        BoardSessionKeyStore.remove(sessionId)
    }
    when (val leave = BoardApi.leave(sessionId, owner = owner)) {
        is ApiResult.Error -> Logger.warning("Unverified join leave failed: ${leave.code}", "BoardApi")
        is ApiResult.Success -> Unit
    }
}
