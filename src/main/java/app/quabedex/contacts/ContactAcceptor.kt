/*
 * Defers accepting a contact: invoking it calls API.contactAccept with the stored id.
 */
package app.quabedex.contacts

import app.quabedex.services.API

internal class ContactAcceptor(private val contactId: String) : suspend () -> Any? {
    override suspend fun invoke() = API.contactAccept(contactId)
}
