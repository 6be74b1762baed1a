package app.quabedex.findme

import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession

internal suspend fun FindMeSessionMgr.openIncomingRequest(
    id: Long,
    auth: AuthSession,
) {
    // Skip the reorder if receiving failed or the signed-in session changed meanwhile.
    if (receiveIncomingRequest(mapOf("request_id" to id)) && AuthMgr.session === auth) {
        // Move the opened request to the front of the list.
        _setIncomingRequests(_incomingRequests.value.sortedBy { it.id != id })
    }
}
