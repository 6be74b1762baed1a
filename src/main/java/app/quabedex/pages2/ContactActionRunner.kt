/*
 * Runs one of two actions on a pending contact, chosen by kind: 0 sends a contact request and any
 * other kind asks the view model to verify the contact against its key snapshot.
 */
package app.quabedex.pages2

import androidx.lifecycle.viewModelScope
import app.feedback.ContactsViewModel
import app.quabedex.models.PendingContact
import app.quabedex.services.AuthMgr
import kotlinx.coroutines.launch

private class ContactActionRunner(
    private val viewModel: ContactsViewModel,
    private val contact: PendingContact,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (this.kind) {
            0 -> {
                val safeId = contact.safeId
                val keySnapshot = contact.keySnapshot
                val session = AuthMgr.session
                // beginPending is called only when a session exists, and the request is sent only
                // if it returns true; the launch runs in viewModelScope.
                if (session != null && viewModel.beginPending(safeId)) {
                    viewModel.viewModelScope.launch {
                        viewModel.sendContactRequest(session, safeId, keySnapshot)
                    }
                }
            }
            else -> {
                val safeId = contact.safeId
                val keySnapshot = contact.keySnapshot
                viewModel.verifyContact(safeId, keySnapshot)
            }
        }
    }
}
