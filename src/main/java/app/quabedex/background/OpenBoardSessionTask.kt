/*
 * Hands the session id and key to BoardSessionMgr.openSession, passing the key as a named
 * argument.
 */
package app.quabedex.background

import app.quabedex.board.BoardSessionMgr

internal suspend fun openBoardSessionTask(sessionId: Long, sessionKey: String) {
    BoardSessionMgr.openSession(sessionId, sessionKey = sessionKey)
}
