/*
 * Suspends until BoardSessionMgr has loaded the active session.
 */
package app.quabedex.pages2

import app.quabedex.board.BoardSessionMgr

/**
 * Coroutine for loading active Board session.
 */
class LoadActiveBoardCoroutine {
    suspend fun run() {
        BoardSessionMgr.loadActive()
    }
}
