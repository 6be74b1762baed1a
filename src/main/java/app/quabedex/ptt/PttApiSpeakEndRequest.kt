/*
 * Reports the end of speaking for a session and key epoch through API.pttSpeakEnd, returning its
 * acknowledgement.
 */
package app.quabedex.ptt

import X3.h_2
import app.quabedex.services.API
import app.quabedex.services.ApiResult

internal suspend fun pttSpeakEndRequest(
    h: h_2,
    sessionId: Long,
    keyEpoch: Long,
): ApiResult<PttAckResponse> {
    return API.pttSpeakEnd(sessionId, keyEpoch, h)
}
