/*
 * Runs one of three contact actions when invoked, chosen by kind: 0 starts a remark edit on the
 * view model's refresh throttle, 1 saves that throttle's remark draft, and any other kind saves
 * the action throttle's page settings draft. Both saves go through launchSave in the view model
 * scope and are skipped while the draft is null.
 */
package app.quabedex.ui2

import androidx.lifecycle.viewModelScope
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.launchSave
import app.quabedex.models.Contact
import app.quabedex.models.PageQuickSettings

/** Starts the remark edit of a contact, or saves its remark or page settings draft. */
class ContactPageGenerator(
    private val viewModel: ContactsViewModel,
    private val contact: Contact,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // A missing remark starts the edit from an empty string.
            0 -> viewModel.refreshThrottle.setTarget(contact.remark.orEmpty(), contact.safeId)
            1 -> {
                val id = contact.safeId
                val throttle = viewModel.refreshThrottle
                val draft = throttle.state.draft as String?
                if (draft != null) {
                    throttle.launchSave(
                        viewModel.viewModelScope,
                        "ContactsVM",
                        { _, saved -> saved },
                        { viewModel.setContactRemark(id, draft) },
                    )
                }
            }
            else -> {
                val id = contact.safeId
                val throttle = viewModel.actionThrottle
                // The normalized draft is both the saved value and what applyQuickSettings
                // receives.
                val draft = (throttle.state.draft as PageQuickSettings?)?.normalized()
                if (draft != null) {
                    throttle.launchSave(
                        viewModel.viewModelScope,
                        "ContactsVM",
                        { _, _ -> draft },
                        { viewModel.applyQuickSettings(id, draft) },
                    )
                }
            }
        }
    }
}
