/*
 * Cancels a pending request with the same contactDelete call used for contacts. On success it
 * shows a localized toast and reloads pending requests.
 */
package app.quabedex.contacts

import app.feedback.AppContextHolder
import app.feedback.Haptics
import app.exit.PageStatus
import app.exit.ToastController
import app.quabedex.services.API
import app.quabedex.services.ApiResult

private suspend inline fun requestContactDelete(
    contactId: String,
    listener: ContactsViewModel
) {
    when (val apiResult = API.contactDelete(contactId)) {
        is ApiResult.Success -> {
            val message = AppContextHolder.context?.let {
                Haptics.localize(it, "Request cancelled")
            } ?: "Request cancelled"
            ToastController.show(message, PageStatus.SUCCESS)
            // Reloads pending requests, not the contact list.
            listener.loadPendingRequests()
        }
        is ApiResult.Error -> return
    }
}
