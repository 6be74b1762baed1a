package app.quabedex.contacts

import app.quabedex.services.API

/** Accepts the contact request with the given id. */
internal class ContactAcceptCall {
    /**
     * The API result is returned unchanged, errors included.
     */
    suspend operator fun invoke(contactId: Int) = API.contactAccept(groupId = contactId)
}
