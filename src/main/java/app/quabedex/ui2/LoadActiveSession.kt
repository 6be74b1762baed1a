/*
 * Forwards to BoardSessionMgr.loadActive, suspending until that call returns.
 */
package app.quabedex.ui2

import app.quabedex.board.BoardSessionMgr

suspend fun loadActiveSession() {
    BoardSessionMgr.loadActive()
}
