/*
 * Performs the normal leave: it builds the final canvas payload from the session id, the second
 * auth value and the final strokes. It then passes the payload to deliverBoardLeave with a sender,
 * a retire step and a warning logger for unacknowledged leaves.
 */
package app.quabedex.board

import app.quabedex.services.Logger
import app.quabedex.services.SessionCleanupOwner

/** The normal [BoardApi.leave] sequence: builds the final canvas payload and delivers the leave. */
internal class BoardLeaveHandler(
    private val sessionId: Long,
    private val finalStrokes: List<BoardStroke>,
    private val owner: SessionCleanupOwner
) {
    suspend operator fun invoke(auth: Pair<String, String>): Any? {
        val payload = BoardApi.finalCanvasPayload(sessionId, auth.second, finalStrokes, owner)

        return deliverBoardLeave(
            payload,
            BoardLeaveDelivery(sessionId, auth)::invoke,
            { owner.ifCurrent { retireSession(sessionId) } },
            { error -> Logger.warning("Normal leave not acknowledged session=$sessionId code=${error.code}", "BoardApi") }
        )
    }

    companion object {
        internal fun retireSession(l: Long) {
            BoardSessionMgr.retireSession(l)
        }
    }
}
