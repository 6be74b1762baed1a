/*
 * Fetches a session's current PTT key through API.pttKey.
 */
package app.quabedex.ptt

import app.quabedex.services.API
import app.quabedex.services.ApiResult

internal suspend fun pttKeyRequest(sessionId: Long): ApiResult<PttKeyResponse> {
    return API.pttKey(sessionId)
}
