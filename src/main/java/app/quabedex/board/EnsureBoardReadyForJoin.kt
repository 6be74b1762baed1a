/*
 * Wraps the board readiness check in an ApiResult, failing with board_ws_required as both code and
 * message.
 */
package app.quabedex.board

import app.quabedex.services.ApiResult
import app.quabedex.services.WsClient

suspend fun ensureBoardReadyForJoin(): ApiResult<Unit> {
    if (WsClient.ensureBoardReady()) return ApiResult.Success(Unit)
    return ApiResult.Error("board_ws_required", "board_ws_required")
}
