/*
 * Suspending call that loads the active session through PttSessionMgr.
 */
package app.quabedex.ui

import app.quabedex.ptt.PttSessionMgr

suspend fun loadPttSession() {
    PttSessionMgr.loadActive()
}
