/*
 * Blocks a contact through activityHandler. On success it shows a localized toast, falling back to
 * the untranslated text when there is no context. It then removes the id from the contacts list,
 * its activity entry and the pending requests. Errors are ignored here.
 */
package app.quabedex.contacts

import app.quabedex.services.ApiResult
import app.feedback.AppContextHolder
import app.quabedex.feedback.getLocalizedString
import app.exit.PageStatus2
import app.exit.ToastController

suspend fun ContactsViewModel.BlockContactCoroutine(contactId: String) {
        when (val result = activityHandler(contactId)) {
            is ApiResult.Success -> {
                ToastController.show(
                    message = AppContextHolder.context?.getLocalizedString("User blocked")
                        ?: "User blocked",
                    status = PageStatus2.SUCCESS
                )
                // Remove from local list
                contacts.value = contacts.value.filterNot { it.safeId == contactId }
                clearActivity(contactId)
                removePendingRequest(contactId)
            }
            is ApiResult.Error -> Unit
        }
    }
