/*
 * Passes the contact id to the reject API call and returns its result.
 */
package app.feedback

import app.quabedex.services.API

/** Reject an incoming contact request. */
internal class ContactRejector {
    suspend fun reject(contactId: Int): ServerResult<Unit> = API.contactReject(contactId = contactId)
}
