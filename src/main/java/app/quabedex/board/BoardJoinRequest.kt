package app.quabedex.board

import app.quabedex.services.API

/** Calls [API.boardJoin] for the session with the caller's auth. */
internal class BoardJoinRequest(private val sessionId: Long) {
    /**
     * isCurrent is forwarded so the request can be abandoned once the caller is no longer current.
     */
    suspend operator fun invoke(auth: Pair<String, String>, isCurrent: () -> Boolean) =
        API.boardJoin(sessionId, auth, isCurrent)
}
