/*
 * Wraps a contact action as a no-argument callback. Kind 0 verifies the pending contact against
 * its key snapshot, and any other kind resends its request.
 */
package app.quabedex.ui

import app.quabedex.models.PendingContact
import app.quabedex.contacts.ContactsViewModel

class ContactActionCallback(
    private val store: ContactsViewModel,
    private val contact: PendingContact,
    private val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        return when (kind) {
            0 -> store.verifyContact(contact.safeId, contact.keySnapshot)
            else -> store.resendRequest(contact.safeId)
        }
    }
}
