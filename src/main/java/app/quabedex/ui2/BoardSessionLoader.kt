/*
 * Suspends until the board session manager loads the active session.
 */
package app.quabedex.ui2

import app.quabedex.board.BoardSessionMgr

class BoardSessionLoader {
    suspend fun load() {
        BoardSessionMgr.loadActive()
    }
}
