/*
 * Wraps one pending-contact confirmation as a no-argument callback that sends it to the view model
 * when invoked.
 */
package app.quabedex.ui2

import app.quabedex.models.PendingContact
import app.quabedex.contacts.ContactsViewModel

class PendingContactAction2(
    private val viewModel: ContactsViewModel,
    private val pending: PendingContact,
    private val kind: Int, // 0 = trust, anything else = verify
) : () -> Unit {
    override fun invoke() {
        // Only 0 means trust. Any other value, such as 1 or -1, verifies, and both paths send the
        // same safeId, as contactId or as requestId.
        when (kind) {
            0 -> {
                viewModel.confirmTrust(
                    contactId = pending.safeId,
                    snapshot = pending.keySnapshot,
                )
            }
            else -> {
                viewModel.confirmVerification(
                    requestId = pending.safeId,
                )
            }
        }
    }
}
