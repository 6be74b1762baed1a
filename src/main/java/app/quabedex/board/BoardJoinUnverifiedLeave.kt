package app.quabedex.board

import app.quabedex.services.ApiResult
import app.quabedex.services.Logger
import app.quabedex.services.SessionCleanupOwner

/** Drops the session key and leaves the session after a join whose keys could not be verified. */
internal class BoardJoinUnverifiedLeave(private val owner: SessionCleanupOwner, private val sessionId: Long) {
    suspend operator fun invoke() {
        // An ended session has nothing to leave; the key is dropped only while the owner is
        // current.
        if (owner.ifCurrent { isSessionEnded(sessionId) } == true) return
        owner.ifCurrent { removeSessionKey(sessionId) }
        // The leave still goes out when the owner is retired; a failure is logged, not returned.
        val cleanup = BoardApi.leave(sessionId, owner = owner)
        if (cleanup is ApiResult.Error) Logger.warning("Unverified join leave failed: " + cleanup.code, "BoardApi")
    }

    companion object {
        internal fun isSessionEnded(l: Long): Boolean = BoardSessionMgr.isSessionEnded(l)
        internal fun removeSessionKey(l: Long) {
            BoardSessionKeyStore.remove(l)
        }
    }
}
