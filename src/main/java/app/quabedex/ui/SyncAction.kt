package app.quabedex.ui

import app.quabedex.board.BoardSessionMgr
import app.quabedex.ptt.PttSessionMgr

/**
 * Closes the PTT session, then accepts the incoming board session.
 */
suspend fun syncAction() {
  // The PTT session is closed before the board session is accepted, and the order holds.
  PttSessionMgr.closeSession()
  BoardSessionMgr.acceptIncoming()
}
