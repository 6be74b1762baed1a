/*
 * Implements () -> Unit so it can be passed wherever a no-argument callback is expected. Each
 * invoke reads the contact's safeId and keySnapshot and passes both to the view model.
 */
package app.quabedex.ui

import androidx.lifecycle.viewModelScope
import app.quabedex.models.PendingContact
import app.quabedex.services.AuthMgr
import app.quabedex.contacts.ContactsViewModel
import kotlinx.coroutines.launch

// Action 0 confirms the displayed key of a pending contact; any other action hands it to the view model.
class ContactActionLambda(
    private val viewModel: ContactsViewModel,
    private val contact: PendingContact,
    private val action: Int,
) : () -> Unit {

    override fun invoke() {
        when (action) {
            0 -> {
                val safeId = contact.safeId
                val keySnapshot = contact.keySnapshot
                val session = AuthMgr.session
                // Without a session, or when tryBeginKeyAction rejects the id, the click does
                // nothing. The confirmation runs in viewModelScope, so it is cancelled when the
                // view model is cleared.
                if (session != null && viewModel.tryBeginKeyAction(safeId)) {
                    viewModel.viewModelScope.launch {
                        viewModel.confirmDisplayedKey(session, safeId, keySnapshot)
                    }
                }
            }
            else -> {
                val safeId = contact.safeId
                val keySnapshot = contact.keySnapshot
                // This path needs no session and runs synchronously on the calling thread.
                viewModel.addPendingContact(safeId, keySnapshot)
            }
        }
    }
}
