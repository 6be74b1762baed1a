/*
 * Exits a session created during a creation race by calling PttApi.leave with the given cleanup
 * owner.
 */
package app.quabedex.ptt

import app.quabedex.services.ApiResult
import app.quabedex.services.Logger
import app.quabedex.services.SessionCleanupOwner

/**
 * 创建竞态后的清理：调 leave 退出该 session。
 * 失败只记日志。
 */
internal suspend fun lateCleanup(sessionId: Long, cleanupOwner: SessionCleanupOwner) {
    val r = PttApi.leave(sessionId, cleanupOwner)
    // Only ApiResult.Error is logged, with its code; nothing is retried or rethrown.
    if (r is ApiResult.Error) Logger.warning("PTT late creation cleanup failed code=${r.code}", "PttApi")
}
