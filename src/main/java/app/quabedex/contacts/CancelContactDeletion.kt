/*
 * Cancels a pending contact request through the contact delete call; on success it shows a
 * localized banner and refreshes pending requests, and an error result is ignored.
 */
package app.quabedex.contacts

import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.error.AppContextHolder
import app.error.StringResources
import app.quabedex.ui.MessageBanner

suspend fun cancelContactDeletion(safeId: String, callback: ContactsViewModel) {
    val result = API.contactDelete(safeId)
    if (result is ApiResult.Success) {
        val ctx = AppContextHolder.context
        // With no application context held, the banner shows the English text.
        val msg = if (ctx != null) StringResources.localize(ctx, "Request cancelled") else "Request cancelled"
        MessageBanner.showSuccess(msg)
        callback.refreshPendingRequests()
    }
}
