/*
 * It runs as a suspend function of a CoroutineScope, but it never suspends or uses the scope. It
 * reads both states once and writes only pendingContact.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableState
import app.quabedex.models.PendingContact
import kotlinx.coroutines.CoroutineScope

// Drops the pending contact once it no longer appears in the contact list.
class PendingContactClearer(
    private val pendingContact: MutableState<PendingContact?>,
    private val contactList: MutableState<List<PendingContact>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val contact = pendingContact.value ?: return
        val entries = contactList.value
        // An empty list clears the contact at once, which gives the same result the loop would.
        if (entries.isEmpty()) {
            pendingContact.value = null
            return
        }
        for (idx in entries) {
            // Entries match by safeId, not by object equality, and a match leaves the pending
            // contact untouched.
            if (idx.safeId == contact.safeId) {
                return
            }
        }
        pendingContact.value = null
    }
}
