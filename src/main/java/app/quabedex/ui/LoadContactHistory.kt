/*
 * Fetches one contact's page history by calling API.pageHistory with the kind "contact" and the
 * contact's safeId, in a suspend lambda form.
 */
package app.quabedex.ui

import app.quabedex.models.Contact
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.PageHistoryResponse

internal class LoadContactHistory(private val contact: Contact) : suspend () -> ApiResult<PageHistoryResponse> {
    override suspend fun invoke(): ApiResult<PageHistoryResponse> {
        return API.pageHistory("contact", contact.safeId)
    }
}
