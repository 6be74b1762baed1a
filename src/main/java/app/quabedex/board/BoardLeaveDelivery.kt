package app.quabedex.board

import app.quabedex.services.API
import app.quabedex.services.ApiResult

/** Sends [API.boardLeave] with the final canvas payload, or an empty one when there is none. */
internal class BoardLeaveDelivery(private val sessionId: Long, private val auth: Pair<String, String>) {
    suspend operator fun invoke(roster: List<Map<String, Any>>?): ApiResult<*> =
        API.boardLeave(sessionId, roster ?: emptyList(), auth)
}
