/*
 * Invoking this wrapper passes the session id, cached strokes, cleanup owner and optional
 * tombstone session straight to BoardApi's leave call.
 */
package app.quabedex.board

import app.quabedex.services.SessionCleanupOwner

private class BoardSessionVMLeaveRef(val receiver: BoardApi) {
    suspend operator fun invoke(
        id: Long,
        cached: List<BoardStroke>,
        epoch: SessionCleanupOwner,
        tombstoneSession: Long?
    ) = receiver.leave(id, cached, epoch, tombstoneSession)
}
