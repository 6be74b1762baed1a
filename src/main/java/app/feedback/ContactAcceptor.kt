/*
 * Passes the contact id to the accept API call and returns its result.
 */
package app.feedback

import app.quabedex.services.API

/** Accept an incoming contact request. */
internal class ContactAcceptor {
    suspend fun accept(contactId: Int): ServerResult<Unit> = API.contactAccept(contactId = contactId)
}
