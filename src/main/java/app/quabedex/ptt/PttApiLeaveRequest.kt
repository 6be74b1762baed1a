/*
 * Sends a PTT leave and retires the session locally only when it succeeds and the owner is still
 * current; the raw result is returned either way.
 */
package app.quabedex.ptt

import X3.h_2
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.SessionCleanupOwner

internal suspend fun pttLeaveRequest(
    h: h_2,
    sessionId: Long,
    owner: SessionCleanupOwner,
): ApiResult<*> {
    val result = API.pttLeave(sessionId, h)
    if (result is ApiResult.Success) {
        owner.ifCurrent { retireSession(sessionId) }
    }
    return result
}

private fun retireSession(sessionId: Long) {
    PttSessionMgr.retireSession(sessionId)
}
