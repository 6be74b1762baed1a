/*
 * Calls loadActive on PttSessionMgr and then on BoardSessionMgr; the second starts only after the
 * first returns.
 */
package app.quabedex.ui2

import app.quabedex.board.BoardSessionMgr
import app.quabedex.ptt.PttSessionMgr

private class SessionLoadJob {
    suspend fun run() {
        PttSessionMgr.loadActive()
        BoardSessionMgr.loadActive()
    }
}
