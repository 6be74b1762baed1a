/*
 * Deletes a contact through the API. On success it shows a localized success toast and reloads the
 * contact list.
 */
package app.quabedex.contacts

import app.feedback.AppContextHolder
import app.feedback.Haptics
import app.exit.PageStatus
import app.exit.ToastController
import app.quabedex.services.API
import app.quabedex.services.ApiResult

private suspend inline fun deleteContact(
    contactId: String,
    listener: ContactsViewModel
) {
    when (val apiResult = API.contactDelete(contactId)) {
        is ApiResult.Success -> {
            // Falls back to the English literal when no context is held.
            val message = AppContextHolder.context?.let {
                Haptics.localize(it, "Contact deleted")
            } ?: "Contact deleted"
            ToastController.show(message, PageStatus.SUCCESS)
            listener.loadContacts()
        }
        is ApiResult.Error -> return
    }
}
