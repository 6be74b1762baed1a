/*
 * Deletes a contact through the API. On success it shows a localized confirmation toast and
 * reloads the contact list; an error result ends the call with no toast and no refresh.
 */
package app.feedback

import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import app.quabedex.pages.ToastController
import app.quabedex.services.API
import app.quabedex.services.ApiResult

class ContactDeleteAction(
    private val viewModel: ContactsViewModel,
    private val contactId: String
) {
    suspend fun run() {
        when (val deleted = API.contactDelete(contactId)) {
            is ApiResult.Success -> {
                ToastController.showSuccess(AppContextHolder.context?.let {
                    StringResolver.resolve(it, "Contact deleted")
                } ?: "Contact deleted")
                viewModel.refreshContacts()
            }
            is ApiResult.Error -> Unit
        }
    }
}
