/*
 * Fetches a board snapshot through API.boardSnapshot, passing login::current as a function so the
 * callee reads the login itself.
 */
package app.quabedex.board

import app.quabedex.services.API
import app.quabedex.services.AuthSession
import app.quabedex.services.GroupRosterLogin

private suspend fun BoardApi.snapshotLoad(
    sessionId: Long,
    session: AuthSession,
    login: GroupRosterLogin
): Any = API.boardSnapshot(sessionId, session, login::current)
