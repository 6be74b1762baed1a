/*
 * Sends leave, and retires the session locally only on success while the owner is current; the
 * result returns unchanged.
 */
package app.quabedex.ptt

import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.SessionCleanupOwner

internal class PttLeaveCall(private val sessionId: Long, private val owner: SessionCleanupOwner) {
suspend operator fun invoke(params: Pair<*, *>) = API.pttLeave(sessionId, params).also { if (it is ApiResult.Success) owner.ifCurrent { PttSessionMgr.retireSession(sessionId) } } }
