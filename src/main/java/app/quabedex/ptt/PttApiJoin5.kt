/*
 * Cleans up after joining a PTT session. Unless the session has already ended, it drops the
 * session's stored key under the owner's ifCurrent guard, then leaves through PttApi and logs any
 * error code.
 */
package app.quabedex.ptt

import app.quabedex.board.ApiLogger
import app.quabedex.services.ApiResult
import app.quabedex.services.Logger
import app.quabedex.services.SessionCleanupOwner

internal suspend fun joinSessionCleanup(owner: SessionCleanupOwner, sessionId: Long) {
    // Nothing to clean up once the session has already ended.
    if (owner.ifCurrent { isSessionEnded(sessionId) } == true) return
    owner.ifCurrent { PttSessionKeyStore.remove(sessionId) }
    val result = PttApi.leave(sessionId, owner)
    if (result is ApiResult.Error) {
        ApiLogger.warn("PTT joined session cleanup failed: ", result.code, Logger, "PttApi")
    }
}

private fun isSessionEnded(sessionId: Long): Boolean = PttSessionMgr.isSessionEnded(sessionId)
