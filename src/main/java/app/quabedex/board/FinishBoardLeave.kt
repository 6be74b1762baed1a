/*
 * Builds the final canvas payload for a leave and hands it to deliverBoardLeave, along with
 * callbacks that send the leave request, retire the session and log an unacknowledged leave.
 */
package app.quabedex.board

import app.quabedex.services.ApiResult
import app.quabedex.services.Logger
import app.quabedex.services.SessionCleanupOwner
import X3.h_2

suspend fun finishBoardLeave(
    sessionId: Long,
    strokes: List<BoardStroke>,
    owner: SessionCleanupOwner,
    auth: h_2,
): ApiResult<*>? {
    // The d member of auth is cast to String, so a value of any other type throws
    // ClassCastException here.
    val wireStrokes = BoardApi.finalCanvasPayload(sessionId, auth.d as String, strokes, owner)
    return deliverBoardLeave(
        wireStrokes = wireStrokes,
        send = { strokes -> boardLeaveRequest(strokes, sessionId, auth) },
        retire = {
            owner.ifCurrent {
                BoardSessionMgr.retireSession(sessionId)
            }
        },
        onFailure = { error ->
            Logger.warning(
                "Normal leave not acknowledged session=$sessionId code=${error.code}",
                "BoardApi",
            )
        },
    )
}
