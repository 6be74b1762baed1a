/*
 * Looks up the peer's safe id in the current contact list, then either selects that contact for
 * encryption-code verification and clears the busy flag, or passes null as the selection and shows
 * a warning banner. onPrepare always runs before the lookup.
 */
package app.quabedex.ui2

import app.error.AppContextHolder
import app.error.StringResources
import app.quabedex.models.Contact
import app.quabedex.ui.MessageBanner

class ContactVerifier(
    private val peerSafeId: String?,
    private val onPrepare: () -> Unit,
    private val contactsFlow: V.d0_2<List<Contact>>,
    private val contactState: V.d0_2<Contact?>,
    private val codeState: V.d0_2<Contact?>,
    private val busyState: V.d0_2<Boolean>,
) {
    fun verify() {
        // Without a peer id the method returns at once, so onPrepare never runs.
        val safeId = peerSafeId ?: return
        onPrepare()
        val contact = contactsFlow.value.firstOrNull { it.safeId == safeId }
        if (contact == null) {
            setSelectedContact(contactState, codeState, null)
            MessageBanner.showWarning(AppContextHolder.context?.let {
                // When no app context is held, the unlocalized text is shown instead.
                StringResources.localize(it, "This participant is not in your contact list. Add them as a contact to verify their encryption code.")
            } ?: "This participant is not in your contact list. Add them as a contact to verify their encryption code.")
            return
        }
        setSelectedContact(contactState, codeState, contact)
        // The busy flag is cleared only when a contact was found. The not-found branch returns
        // without touching it.
        busyState.value = false
    }
}
