/*
 * Asks PttSessionMgr to load its active sessions each time run is called.
 */
package app.quabedex.ui2

import app.quabedex.ptt.PttSessionMgr

class LoadActiveSessions {
    suspend fun run() { val mgr = PttSessionMgr; mgr.loadActive() }
    }
