/*
 * Sends an alias and quick-settings change for one contact. On success it shows a confirmation
 * toast, reloads the contacts and calls onDone; an error result ends the job with no further
 * action.
 */
package app.quabedex.contacts

import app.exit.ToastController
import app.quabedex.pages.ToastType as ToastLevel
import app.feedback.AppContextHolder
import app.error.StringResources.localize
import app.quabedex.models.PageQuickSettings
import app.quabedex.services.API
import app.quabedex.services.ApiResult

class ContactUpdateJob(
    private val contactId: String,
    private val contactAlias: String?,
    private val settings: PageQuickSettings,
    private val repository: ContactsViewModel,
    private val onDone: () -> Unit,
) {
    suspend operator fun invoke() {
        // Settings are normalized before they are turned into request parameters, and a null alias
        // is passed through as it is.
        val result = API.contactUpdate(contactId, contactAlias, settings.normalized().toParam())
        when (result) {
            is ApiResult.Success -> {
                val context = AppContextHolder.context
                // Without an app context the English text is shown untranslated.
                ToastController.show(
                    message = if (context != null) localize(context, "Contact updated") else "Contact updated",
                    type = ToastLevel.SUCCESS,
                )
                repository.loadContacts()
                onDone()
            }
            is ApiResult.Error -> Unit
        }
    }
}
