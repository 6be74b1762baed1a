/*
 * Calls BoardSessionMgr.loadActive once and leaves its scope unused.
 */
package app.quabedex.pages2

import app.quabedex.board.BoardSessionMgr

class BoardActiveLoader : suspend (w4.y_2) -> Unit {
    override suspend fun invoke(scope: w4.y_2) {
        BoardSessionMgr.loadActive()
    }
}
