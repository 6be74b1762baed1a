package app.quabedex.ui

import app.quabedex.board.BoardSessionMgr
import kotlinx.coroutines.CoroutineScope

// Coroutine body that loads the active board session.
fun boardActiveLoader(): suspend CoroutineScope.() -> Unit = {
    BoardSessionMgr.loadActive()
}
