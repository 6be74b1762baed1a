/*
 * Suspends while PttSessionMgr loads the active session.
 */
package app.quabedex.ui2

import app.quabedex.ptt.PttSessionMgr

class PttSessionLoader {
    suspend fun run() {
        PttSessionMgr.loadActive()
    }
}
