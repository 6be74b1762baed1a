/*
 * Sends the final canvas with a board leave request, retires the session only if the cleanup owner
 * is still current, and logs a warning when the leave is not acknowledged.
 */
package app.quabedex.board

import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import app.quabedex.services.SessionCleanupOwner

/**
 * A null payload is sent as an empty string.
 */
internal suspend fun leaveFinalize(
    sessionId: Long,
    finalStrokes: List<BoardStroke>,
    owner: SessionCleanupOwner,
    epoch: Long?,
    auth: Pair<AuthSession, String>,
): ApiResult<Unit> = deliverBoardLeave(
    BoardApi.finalCanvasPayload(sessionId, auth.second, finalStrokes, owner, epoch),
    { API.boardLeave(sessionId, it.orEmpty(), auth) },
    { owner.ifCurrent { BoardSessionMgr.retireSession(sessionId) } },
) { Logger.warning("Normal leave not acknowledged session=$sessionId code=${it.code}", "BoardApi") }
