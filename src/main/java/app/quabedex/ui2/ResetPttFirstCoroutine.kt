/*
 * Closes the PttSessionMgr session, then has BoardSessionMgr accept incoming.
 */
package app.quabedex.ui2

import app.quabedex.board.BoardSessionMgr
import app.quabedex.ptt.PttSessionMgr

internal suspend fun resetPttFirstCoroutine() {
    PttSessionMgr.closeSession()
    BoardSessionMgr.acceptIncoming()
}
