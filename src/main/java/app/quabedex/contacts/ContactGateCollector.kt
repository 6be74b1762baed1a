/*
 * Follows the contact list flow for one contact while its edit sheet is open. The shared flag
 * records whether the contact has been seen, and the holder's edit state is refreshed only for the
 * matching version. When the contact disappears or its key gate state is not one of the five
 * listed, the sheet is dismissed with back navigation.
 */
package app.quabedex.contacts

import app.layout.GroupStateHolder
import app.quabedex.models.Contact
import app.quabedex.security.ContactCommunicationGateState
import app.quabedex.security.ContactKeyTrustStore
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class ContactGateCollector(private val found: Ref.BooleanRef, private val store: GroupStateHolder, private val version: Long, private val safeId: String) : FlowCollector<List<Contact>> {
    override suspend fun emit(value: List<Contact>) {
        val contact = value.firstOrNull { it.safeId == safeId }
        if (contact == null) {
            // An empty list before any match is taken as not yet loaded and is ignored. After a
            // match has been seen, or when other contacts are present, a missing contact means it
            // is gone.
            if (found.element || value.isNotEmpty()) GroupStateHolder.dismiss(store, version, shouldGoBack = true)
            return
        }

        // The flag is shared across emissions, so a later empty list then leads to dismissal.
        found.element = true

        when (ContactKeyTrustStore.communicationGateState(safeId)) {

            // Ready or still resolving keys: refresh the edit state from the contact
            ContactCommunicationGateState.READY,
            ContactCommunicationGateState.CONTACT_KEY_LOADING,
            ContactCommunicationGateState.CONTACT_KEY_UNAVAILABLE,
            ContactCommunicationGateState.IDENTITY_KEY_LOADING,
            ContactCommunicationGateState.IDENTITY_KEY_UNAVAILABLE -> {
                val state = store.editState.value
                // A version mismatch means the edit state belongs to a newer or different session,
                // so it is left untouched.
                if (state != null && state.version == version) {
                    val next = state.copy(
                        currentEditTarget = null,
                        editTargetName = contact.displayName.ifBlank { safeId },
                        editTargetInterests = contact.quickReasons,
                        editTargetShareLocation = contact.includeLocation
                    )
                    // The state is written only when a field actually changed.
                    if (next != state) store.editState.value = next
                }
            }

            else -> {
                // Any other gate state closes the sheet for this version.
                GroupStateHolder.dismiss(
                    store,
                    version,
                    shouldGoBack = true
                )
            }
        }
    }
}
