/*
 * Reports PTT WebSocket readiness as an ApiResult, turning a false from WsClient.ensurePttReady
 * into the ptt_ws_required error.
 */
package app.quabedex.ptt

import app.quabedex.services.ApiResult
import app.quabedex.services.WsClient

private suspend fun _joinResult(): ApiResult<Unit> =
    if (WsClient.ensurePttReady()) {
        ApiResult.Success(Unit)
    } else {
        ApiResult.Error(
            code = "ptt_ws_required",
            message = "PTT service is not ready",
        )
    }
