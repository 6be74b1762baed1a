package app.quabedex.board

import app.quabedex.services.ApiResult
import app.quabedex.services.WsClient

/** Checks that the Board WebSocket is ready before a join goes ahead. */
internal class BoardJoinReadyCheck() {
    /**
     * Returns a typed result instead of throwing, so callers can stop the join on the error code.
     */
    suspend operator fun invoke(): Any? = if (WsClient.ensureBoardReady()) {
        ApiResult.Success(Unit)
    } else {
        ApiResult.Error("board_ws_required", "Board service is not ready")
    }
}
