package app.quabedex.ui2

import app.quabedex.contacts.ContactsViewModel
import app.quabedex.models.Contact
import app.quabedex.models.PageQuickSettings
import app.quabedex.security.IdentityPublicKey

/**
 * Kind 0 edits the contact's page settings draft, any other kind
 * confirms the contact's identity key.
 */
class ContactSettingsHandler(
    private val viewModel: ContactsViewModel,
    private val contact: Contact,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
            // Kind 0 requires a PageQuickSettings value, or the cast throws.
            val value = value as PageQuickSettings
            val id = contact.safeId
            val throttle = viewModel.actionThrottle
            val state = throttle.state
            // While the edit already targets this contact, the draft is changed in place instead
            // of being retargeted.
            if (state.matchesTarget(id)) {
                // A draft equal to the saved settings is dropped instead of kept.
                if (!state.saving) {
                    // Changes arriving during a save are ignored.
                    if (value == contact.pageSettings) throttle.discard() else throttle.update(value)
                }
                return
            }
            // A new edit starts only when the value differs from the saved settings.
            if (value != contact.pageSettings) {
                throttle.setTarget(value, id)
            }
        }
            else -> {
            // Any other kind requires an IdentityPublicKey value, or the cast throws.
            val value = value as IdentityPublicKey
            viewModel.confirmIdentity(value, contact.safeId, SessionActionLambda(13))
        }
        }
    }
}
