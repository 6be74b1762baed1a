/*
 * Suspends while PttSessionMgr.loadActive runs.
 */
package app.quabedex.pages2

import app.quabedex.ptt.PttSessionMgr

suspend fun refreshPttActive() {
    PttSessionMgr.loadActive()
}
