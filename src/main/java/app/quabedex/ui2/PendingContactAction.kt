/*
 * Click handler for a pending contact. Kind 0 adds the contact through the contacts view model
 * when a session exists; any other kind accepts the contact's request with its safe id and key
 * snapshot.
 */
package app.quabedex.ui2

import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.addContact
import app.quabedex.models.PendingContact
import app.quabedex.services.AuthMgr
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class PendingContactAction(
    private val contactsViewModel: ContactsViewModel,
    private val contact: PendingContact,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val verificationId = contact.safeId
                val publicKeyBase64 = contact.keySnapshot
                val viewModel = contactsViewModel
                val session =
                    AuthMgr.session
                // The add runs only if there is a session and addSelectedId returns true. Because
                // of the && order, addSelectedId is never called without a session.
                if (session != null && viewModel.addSelectedId(verificationId)) {
                    // Launched in the view model's scope, so the add is cancelled when the view
                    // model is cleared.
                    viewModel.viewModelScope.launch {
                        viewModel.addContact(session, verificationId, publicKeyBase64)
                    }
                }
            }

            else -> {
                val verificationId = contact.safeId
                val publicKeyBase64 = contact.keySnapshot
                contactsViewModel.acceptContactRequest(
                    verificationId,
                    publicKeyBase64
                )
            }
        }
    }
}
