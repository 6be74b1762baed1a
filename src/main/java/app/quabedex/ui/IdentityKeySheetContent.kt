/*
 * Builds the identity key sheet by pulling the key out of keyState and passing it to
 * EditContactSheet with the contact, the view model and three remembered callbacks. The save
 * callback captures all the editing and deleting states, the pending state, the scope and the
 * saved-contact request. The close and dismiss callbacks both capture showSheet.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.exit.DismissAction
import app.quabedex.models.Contact
import app.quabedex.security.ContactIdentityKeyUiState
import app.quabedex.services.PageRefreshRequest
import kotlinx.coroutines.CoroutineScope

/**
 * Content of the bottom sheet that shows a contact's identity key.
 */
@Composable
internal fun ColumnScope.IdentityKeySheetContent(
    safeContact: Contact?,
    keyState: ContactIdentityKeyUiState,
    viewModel: ContactsViewModel,
    contactSaved: PageRefreshRequest?,
    isVisible: MutableState<Boolean>,
    isBusy: MutableState<Boolean>,
    error: MutableState<String?>,
    editedContact: Contact,
    coroutineScope: CoroutineScope?,
    isDeleting: MutableState<Boolean>,
    showDeleteConfirm: MutableState<Boolean>,
    onDismiss: () -> Unit,
    showSheet: MutableState<Boolean>,
    pendingState: MutableState<*>,
) {
    val key = keyState.key
    // Remembered without keys, so it is built once and keeps the first showSheet state.
    val onClose = remember { A.w_2(showSheet, 21) }
    // Rebuilt when any listed key changes. pendingState is captured but is not a key.
    val onSave =
        remember(contactSaved, isVisible, isBusy, error, editedContact, coroutineScope, isDeleting, showDeleteConfirm) {
            V.C0_2(
                isVisible,
                isBusy,
                error,
                pendingState,
                isDeleting,
                showDeleteConfirm,
                editedContact,
                contactSaved,
                coroutineScope,
            )
        }
    // Rebuilt only when onDismiss changes, and it carries showSheet along with it.
    val onDismissSheet = remember(onDismiss) { DismissAction(onDismiss, showSheet, 1) }
    EditContactSheet(
        safeContact,
        key,
        viewModel,
        onClose,
        onSave,
        onDismissSheet,
    )
}
