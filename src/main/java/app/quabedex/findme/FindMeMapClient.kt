/*
 * Contract for the map's live client: a readiness flag and check, an event stream, and suspend
 * calls that watch a user, unwatch a mode and send heartbeats. Each suspend call reports through
 * an ApiResult.
 */
package app.quabedex.findme

import app.quabedex.services.ApiResult
import kotlinx.coroutines.flow.Flow

internal interface FindMeMapClient {
    val ready: Boolean
    val events: Flow<FindMeWsEvent>

    suspend fun ensureReady(): ApiResult<Unit>
    fun current(): Boolean
    suspend fun read(
        mode: FindMeMapVM.Mode,
        userId: String,
        issued: () -> Unit,
        timeout: (Boolean) -> Unit,
        retry: Boolean = false
    ): ApiResult<WatchReadyEvent>
    suspend fun unwatch(mode: FindMeMapVM.Mode): ApiResult<Unit>
    suspend fun heartbeat(): ApiResult<WsHeartbeatAck>
}
