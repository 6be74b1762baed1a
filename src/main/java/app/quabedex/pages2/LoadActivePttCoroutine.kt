/*
 * Suspends until PttSessionMgr has loaded the active session.
 */
package app.quabedex.pages2

import app.quabedex.ptt.PttSessionMgr

/**
 * Coroutine for loading active PTT session.
 */
class LoadActivePttCoroutine {
    suspend fun run() {
        PttSessionMgr.loadActive()
    }
}
