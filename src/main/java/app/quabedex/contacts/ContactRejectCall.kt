package app.quabedex.contacts

import app.quabedex.services.API

/** Rejects the contact request with the given id. */
internal class ContactRejectCall {
    /**
     * The API result is returned unchanged, errors included.
     */
    suspend operator fun invoke(contactId: Int) = API.contactReject(groupId = contactId)
}
