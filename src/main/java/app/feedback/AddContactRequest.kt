/*
 * Wraps the contact-add API call for one contact id as a suspend function object, so it can be
 * passed on as a request value.
 */
package app.feedback

import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.ContactRelationshipResponse

class AddContactRequest(
    private val contactId: String
) : suspend () -> ApiResult<ContactRelationshipResponse> {
    override suspend fun invoke(): ApiResult<ContactRelationshipResponse> = API.contactAdd(contactId)
}
