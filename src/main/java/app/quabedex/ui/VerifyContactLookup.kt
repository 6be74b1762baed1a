/*
 * Whenever the given id changes, refreshes contacts and looks for a contact whose safeId matches.
 * A match becomes the selected contact and sets contactFlow to false. Without a match, the
 * selection is cleared and a warning appears instead.
 */
package app.quabedex.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import app.quabedex.models.Contact
import app.quabedex.ui.components.PageActionBar
import app.feedback.AppContextHolder
import app.quabedex.util.localize

@Composable
private fun verifyContactLookup(
    pageViewModel: String?,
    refreshContacts: () -> Unit,
    selectedContact: MutableState<Contact?>,
    contactViewModelId: MutableState<List<Contact>>,
    contactFlow: MutableState<Boolean>,
) {
    LaunchedEffect(pageViewModel) {
        // A null id skips the whole lookup, leaving the selection and contactFlow as they were.
        val pageViewModel = pageViewModel ?: return@LaunchedEffect
        refreshContacts()
        // The list is read right after refreshContacts returns, so the match uses whatever
        // contactViewModelId holds at that moment.
        val found = contactViewModelId.value.firstOrNull { it.safeId == pageViewModel }
        if (found == null) {
            selectedContact.value = null
            val context = AppContextHolder.context
            val message = "This participant is not in your contact list. Add them as a contact to verify their encryption code."
            // The warning is localized when an app context is held; otherwise the English text is
            // shown as is.
            PageActionBar.showWarning(if (context != null) context.localize(message) else message)
            return@LaunchedEffect
        }
        selectedContact.value = found
        // contactFlow is set to false only on a successful match.
        contactFlow.value = false
    }
}
