/*
 * Wraps BoardApi._openSnapshot as a callable that takes a session id and a snapshot wire response.
 */
package app.quabedex.board

import app.quabedex.services.ApiResult

/** Opens a fetched snapshot through [BoardApi._openSnapshot]. */
internal class BoardSnapshotOpener(private val receiver: BoardApi) {
    operator fun invoke(l: Long, p1: BoardSnapshotWireResponse): ApiResult<BoardSnapshotResponse> =
        receiver._openSnapshot(l, p1)
}
