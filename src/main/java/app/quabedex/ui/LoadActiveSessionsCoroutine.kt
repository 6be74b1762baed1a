/*
 * Suspending body that runs PttSessionMgr.loadActive and then BoardSessionMgr.loadActive, starting
 * the second only after the first returns.
 */
package app.quabedex.ui

import app.quabedex.board.BoardSessionMgr
import app.quabedex.ptt.PttSessionMgr
import kotlinx.coroutines.CoroutineScope

class LoadActiveSessionsCoroutine : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        PttSessionMgr.loadActive()
        BoardSessionMgr.loadActive()
    }
}
