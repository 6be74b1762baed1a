/*
 * The ended check and key removal run only while the owner is current; leave still runs when it is
 * not.
 */
package app.quabedex.ptt

import app.quabedex.services.ApiResult
import app.quabedex.services.Logger
import app.quabedex.services.SessionCleanupOwner

// cleanup for a joined session: nothing to do once the session has ended, otherwise drop its
// session key and leave it.
internal class PttJoinCleanup(private val owner: SessionCleanupOwner, private val sessionId: Long) {
    suspend operator fun invoke() {
        // The result is compared with true because null means the owner is not current, and
        // cleanup then still calls leave.
        if (owner.ifCurrent { PttSessionMgr.isSessionEnded(sessionId) } == true) return
        owner.ifCurrent { PttSessionKeyStore.remove(sessionId) }
        val leaveResult = PttApi.leave(sessionId, owner)
        // A failed leave is only logged by its code and never thrown.
        if (leaveResult is ApiResult.Error) {
            Logger.warning(
                "PTT joined session cleanup failed: ${leaveResult.code}",
                "PttApi"
            )
        }
    }
}
