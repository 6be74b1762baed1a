/*
 * Blocks a contact through ContactBlockJob. On success it shows a localized banner and removes the
 * contact from the list, its activity and its pending request. An error is ignored here.
 */
package app.quabedex.contacts

import app.error.AppContextHolder
import app.error.StringResources
import app.quabedex.services.ApiResult
import app.quabedex.ui.MessageBanner

suspend fun ContactsViewModel.blockContactRoutine(safeId: String) {
    when (val result = ContactBlockJob(safeId).run()) {
        is ApiResult.Success -> {
            MessageBanner.showSuccess(
                AppContextHolder.context?.let { StringResources.localize(it, "User blocked") } ?: "User blocked"
            )
            _contacts.value = _contacts.value.filterNot { it.safeId == safeId }
            forgetActivity(safeId)
            removePendingRequest(safeId)
        }
        is ApiResult.Error -> Unit
    }
}
