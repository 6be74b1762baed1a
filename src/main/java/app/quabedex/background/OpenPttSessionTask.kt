/*
 * Hands the session id and key to PttSessionMgr.openSession, passing the key as a named argument.
 */
package app.quabedex.background

import app.quabedex.ptt.PttSessionMgr

internal suspend fun openPttSessionTask(sessionId: Long, sessionKey: String) {
    PttSessionMgr.openSession(sessionId, sessionKey = sessionKey)
}
