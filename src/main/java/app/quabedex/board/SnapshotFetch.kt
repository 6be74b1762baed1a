/*
 * Wraps the board snapshot request as a suspend function that takes the session ID.
 */
package app.quabedex.board

import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ApiResult
import app.quabedex.services.API

internal class SnapshotFetch(private val auth: AuthSession) : suspend (Long) -> ApiResult<*> {
    override suspend operator fun invoke(sessionID: Long): ApiResult<*> =
        API.boardSnapshot(sessionID, auth, { isCurrentSession(auth) })

    companion object {
        // Compares by identity, so only the exact AuthSession captured at construction passes, not
        // an equal copy.
        private fun isCurrentSession(auth: AuthSession): Boolean = AuthMgr.session === auth
    }
}
