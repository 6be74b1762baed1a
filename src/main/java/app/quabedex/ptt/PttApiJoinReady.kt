/*
 * Turns websocket PTT readiness into an ApiResult, failing with ptt_ws_required when not ready.
 */
package app.quabedex.ptt

import app.quabedex.services.ApiResult
import app.quabedex.services.WsClient

internal suspend fun pttJoinReady(): ApiResult<Unit> {
    val ready = WsClient.ensurePttReady()
    return if (ready) {
        ApiResult.Success(Unit)
    } else {
        ApiResult.Error("ptt_ws_required", "PTT service is not ready")
    }
}
