/*
 * Sends the PTT leave request and, only on success, retires the session locally under the owner's
 * ifCurrent guard. The API result is returned unchanged either way.
 */
package app.quabedex.ptt

import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.SessionCleanupOwner

internal suspend fun leaveSession(
    sessionId: Long,
    owner: SessionCleanupOwner,
    h: X3.h_2,
): ApiResult<Unit> {
    val result = API.pttLeave(sessionId, h)
    if (result is ApiResult.Success) {
        owner.ifCurrent { retireSession(sessionId) }
    }
    return result
}

private fun retireSession(sessionId: Long) {
    PttSessionMgr.retireSession(sessionId)
}
