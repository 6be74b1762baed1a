/*
 * Contract for the map's live client: a readiness flag and check, an event stream, and suspend
 * calls that watch a user, unwatch a mode and send heartbeats. Each suspend call reports through
 * an ApiResult.
 */
package app.quabedex.findme

import app.quabedex.services.ApiResult
import app.quabedex.services.WsEvent
import kotlinx.coroutines.flow.Flow

interface FindMeMapClient {
    val ready: Boolean
    val events: Flow<WsEvent>

    suspend fun ensureReady(): Boolean
    fun current(): Boolean
    suspend fun read(
        mode: FindMeMapVM.Mode,
        requestId: String?,
        isCurrent: () -> Boolean,
        onRequestId: (String) -> Unit,
        freshContactConsent: Boolean = false
    ): ApiResult<Map<String, Any?>>?
    suspend fun unwatch(mode: FindMeMapVM.Mode)
    suspend fun heartbeat()
}
