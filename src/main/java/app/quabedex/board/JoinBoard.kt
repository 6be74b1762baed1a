/*
 * Forwards a join for the session to API.boardJoin, passing the receiver and the liveness check.
 */
package app.quabedex.board

import app.quabedex.services.API

internal suspend fun Y3.h_2.joinBoard(
    sessionId: Long,
    alive: () -> Boolean,
) = API.boardJoin(sessionId, this, alive)
