/*
 * Accepts a contact by id through the API, returning an untyped result.
 */
package app.quabedex.contacts

import app.quabedex.services.API

class ContactAcceptBlock(private val contactId: String) {
    suspend fun run(): Any? = API.contactAccept(contactId)
}
