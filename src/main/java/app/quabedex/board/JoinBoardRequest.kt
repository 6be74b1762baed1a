/*
 * Forwards a board join for the session to API.boardJoin and passes the after callback through
 * unchanged.
 */
package app.quabedex.board

import app.quabedex.services.API
import app.quabedex.services.ApiResult
import X3.h_2

suspend fun boardJoinRequest(sessionId: Long, owner: h_2?, after: () -> Unit): ApiResult<*> =
    API.boardJoin(sessionId, owner, after)
