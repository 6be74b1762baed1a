/*
 * Asks API.boardLeave to leave the given board session, passing the receiver as the collector.
 */
package app.quabedex.board

import app.quabedex.services.API

internal suspend fun Y3.h_2.creationLeaveResult(sessionId: Long) =
    API.boardLeave(sessionId, collector = this)
