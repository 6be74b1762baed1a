/*
 * Closes the BoardSessionMgr session, then has PttSessionMgr accept incoming.
 */
package app.quabedex.ui2

import app.quabedex.board.BoardSessionMgr
import app.quabedex.ptt.PttSessionMgr

internal suspend fun resetBoardFirstCoroutine() {
    BoardSessionMgr.closeSession()
    PttSessionMgr.acceptIncoming()
}
