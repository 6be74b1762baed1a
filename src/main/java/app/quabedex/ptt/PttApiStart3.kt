/*
 * Leaves a session during start-up cleanup through PttApi.leave with the given owner. An error
 * result is only logged with its code; nothing is thrown or returned.
 */
package app.quabedex.ptt

import app.quabedex.board.ApiLogger
import app.quabedex.services.ApiResult
import app.quabedex.services.Logger
import app.quabedex.services.SessionCleanupOwner

internal suspend fun lateCreationCleanup(sessionId: Long, owner: SessionCleanupOwner) {
    val result = PttApi.leave(sessionId, owner)
    if (result is ApiResult.Error) {
        ApiLogger.warn("PTT late creation cleanup failed code=", result.code, Logger, "PttApi")
    }
}
