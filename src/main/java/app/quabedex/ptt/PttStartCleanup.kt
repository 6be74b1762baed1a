/*
 * Leaves the given session through PttApi.leave under a cleanup owner, logging the error code when
 * leaving fails.
 */
package app.quabedex.ptt

import app.quabedex.services.ApiResult
import app.quabedex.services.Logger
import app.quabedex.services.SessionCleanupOwner

// Leaves a session whose creation completed too late; a failure is only logged.
private suspend fun pttStartCleanup(sessionId: Long, cleanupOwner: SessionCleanupOwner) {
  val result: ApiResult<*> = PttApi.leave(sessionId, cleanupOwner)
  if (result is ApiResult.Error) {
    Logger.warning("PttApi", "PTT late creation cleanup failed code=" + result.code)
  }
}
