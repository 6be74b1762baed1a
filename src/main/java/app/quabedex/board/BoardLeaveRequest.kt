/*
 * Sends a board leave for the session, passing a null stroke list as an empty list.
 */
package app.quabedex.board

import app.quabedex.services.API
import app.quabedex.services.ApiResult
import X3.h_2

suspend fun boardLeaveRequest(strokes: List<Map<String, Any?>>?, sessionId: Long, owner: h_2?): ApiResult<*> =
    API.boardLeave(sessionId, strokes.orEmpty(), owner)
