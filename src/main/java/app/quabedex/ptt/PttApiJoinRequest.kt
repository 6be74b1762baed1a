/*
 * Forwards a session join to API.pttJoin, passing h and isCurrent through unchanged.
 */
package app.quabedex.ptt

import X3.h_2
import app.quabedex.services.API
import app.quabedex.services.ApiResult

internal suspend fun pttJoinRequest(
    sessionId: Long,
    h: h_2,
    isCurrent: () -> Boolean,
): ApiResult<PttJoinResponse> = API.pttJoin(sessionId, h, isCurrent)
