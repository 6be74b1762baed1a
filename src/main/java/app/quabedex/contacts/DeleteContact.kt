/*
 * Deletes a contact by safe id; on success it shows a localized banner and refreshes the contact
 * list, and failures stay silent.
 */
package app.quabedex.contacts

import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.error.AppContextHolder
import app.error.StringResources
import app.quabedex.ui.MessageBanner

suspend fun deleteContact(safeId: String, store: ContactsViewModel) {
    val result = API.contactDelete(safeId)
    if (result is ApiResult.Success) {
        val ctx = AppContextHolder.context
        // Without a context, the English text is used.
        val msg = if (ctx != null) StringResources.localize(ctx, "Contact deleted") else "Contact deleted"
        MessageBanner.showSuccess(msg)
        store.refreshContacts()
    }
}
