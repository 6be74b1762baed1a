package app.quabedex.ui

import app.quabedex.board.BoardSessionMgr
import app.quabedex.ptt.PttSessionMgr

/** Closes the board session, then accepts the incoming push-to-talk session. */
internal suspend fun CloseSessionsCoroutine() {
    // The board session is closed before the incoming push-to-talk session is accepted.
    BoardSessionMgr.closeSession()
    PttSessionMgr.acceptIncoming()
}
