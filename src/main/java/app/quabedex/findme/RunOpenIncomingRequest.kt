/*
 * Receives an incoming request by ID. If that is accepted and the auth session has not changed,
 * the request is moved to the front of the list.
 */
package app.quabedex.findme

import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession

suspend fun runOpenIncomingRequest(id: Long, auth: AuthSession) {
    if (FindMeSessionMgr.receiveIncomingRequest(mapOf("request_id" to id)) && AuthMgr.session === auth) {
        // sortedBy on a Boolean puts false first, and the stable sort keeps the rest in order:
        // [3,7,9] with id 7 gives [7,3,9].
        FindMeSessionMgr._setIncomingRequests(FindMeSessionMgr._incomingRequests.value.sortedBy { request -> request.id != id })
    }
}
