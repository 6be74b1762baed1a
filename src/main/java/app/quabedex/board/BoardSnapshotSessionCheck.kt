package app.quabedex.board

import app.quabedex.services.API
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession

/** Fetches the board snapshot while the given auth session is still the current one. */
internal class BoardSnapshotSessionCheck(private val auth: AuthSession) {
    suspend operator fun invoke(l: Long): Any? =
        API.boardSnapshot(l, auth) { isCurrentSession(auth) }

    companion object {
        internal fun isCurrentSession(session: AuthSession): Boolean =
            AuthMgr.session === session
    }
}
