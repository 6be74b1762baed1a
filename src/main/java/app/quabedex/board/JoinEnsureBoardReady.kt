/*
 * Turns the WsClient board-readiness check into an ApiResult: Success with Unit, or the
 * board_ws_required error.
 */
package app.quabedex.board

import app.quabedex.services.ApiResult
import app.quabedex.services.WsClient

internal suspend fun joinEnsureBoardReady(): ApiResult<*> {
    val ready = WsClient.ensureBoardReady()
    return if (ready) ApiResult.Success(Unit) else ApiResult.Error("board_ws_required", "board_ws_required")
}
