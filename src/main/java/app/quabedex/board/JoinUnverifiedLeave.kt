/*
 * Leaves a board session after an unverified join. Unless the session has already ended, it
 * removes the stored session key while the owner is current, then calls BoardApi.leave and only
 * logs an error result.
 */
package app.quabedex.board

import app.quabedex.services.ApiResult
import app.quabedex.services.Logger
import app.quabedex.services.SessionCleanupOwner

internal suspend fun unverifiedJoinLeave(owner: SessionCleanupOwner, sessionId: Long) {
    val ended = owner.ifCurrent { isSessionEnded(sessionId) }
    // ended is null when the owner is not current, and that case still goes on to leave.
    if (ended == true) return
    owner.ifCurrent { removeSessionKey(sessionId) }
    val result = BoardApi.leave(sessionId, owner = owner)
    if (result is ApiResult.Error) {
        Logger.warning("Unverified join leave failed: ${result.code}", "BoardApi")
    }
}

private fun isSessionEnded(sessionId: Long): Boolean =
    BoardSessionMgr.isSessionEnded(sessionId)

private fun removeSessionKey(sessionId: Long) {
    BoardSessionKeyStore.remove(sessionId)
}
