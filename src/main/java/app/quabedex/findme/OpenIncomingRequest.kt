/*
 * Opens one incoming request by id, then reorders the incoming list only if the caller's session
 * is still current.
 */
package app.quabedex.findme

import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession

// Receives the given request and, if that worked and the session is unchanged, moves it to the
// front of the incoming list.
internal suspend fun openIncomingRequest(id: Long, auth: AuthSession) {
    val params = mapOf("request_id" to id)
    if (FindMeSessionMgr.receiveIncomingRequest(params) && AuthMgr.session === auth) {
        // Booleans sort false first, so the matching request leads; the stable sort keeps the
        // others' order.
        FindMeSessionMgr._setIncomingRequests(FindMeSessionMgr._incomingRequests.value.sortedBy { it.id != id })
    }
}
