/*
 * Loads active sessions from PttSessionMgr first, then from BoardSessionMgr, one after another.
 */
package app.quabedex.ui2

import app.quabedex.board.BoardSessionMgr
import app.quabedex.ptt.PttSessionMgr

object SessionLoader {
    suspend fun load() {
        PttSessionMgr.loadActive()
        BoardSessionMgr.loadActive()
    }
}
