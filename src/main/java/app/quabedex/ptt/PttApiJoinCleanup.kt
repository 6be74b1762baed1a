/*
 * Undoes a PTT join: unless the current owner sees the session as already ended, it drops the
 * stored session key and sends a leave, only logging a failed leave.
 */
package app.quabedex.ptt

import app.quabedex.services.ApiResult
import app.quabedex.services.Logger
import app.quabedex.services.SessionCleanupOwner

internal suspend fun pttJoinCleanup(owner: SessionCleanupOwner, sessionId: Long) {
    // A null from ifCurrent (owner no longer current) is not true, so cleanup still proceeds.
    if (owner.ifCurrent { isSessionEnded(sessionId) } == true) return
    leavePttLine(sessionId, owner)
}

private fun isSessionEnded(sessionId: Long): Boolean = PttSessionMgr.isSessionEnded(sessionId)

private suspend fun leavePttLine(sessionId: Long, owner: SessionCleanupOwner) {
    owner.ifCurrent { PttSessionKeyStore.remove(sessionId) }
    val leaveRes = PttApi.leave(sessionId, owner)
    if (leaveRes is ApiResult.Error) {
        Logger.warning("PTT joined session cleanup failed: ${leaveRes.code}", "PttApi")
    }
}
