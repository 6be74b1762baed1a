package app.quabedex.ui

import app.quabedex.ptt.PttSessionMgr
import kotlinx.coroutines.CoroutineScope

// Coroutine body that loads the active PTT session.
fun pttActiveLoader(): suspend CoroutineScope.() -> Unit = {
    PttSessionMgr.loadActive()
}
