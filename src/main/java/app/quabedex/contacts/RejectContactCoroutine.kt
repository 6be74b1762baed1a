/*
 * Rejects a contact request by id through the API, returning its untyped result.
 */
package app.quabedex.contacts

import app.quabedex.services.API

class RejectContactCoroutine : suspend (Int) -> Any? {
    override suspend fun invoke(requestId: Int): Any? {
        return API.contactReject(requestId = requestId)
    }
}
