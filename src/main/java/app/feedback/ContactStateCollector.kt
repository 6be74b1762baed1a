/*
 * Keeps a pending entry in step with one contact as the contact list flow emits. The shared found
 * flag records whether the contact has been seen, so that its later disappearance clears the
 * entry. The generation check keeps this collector from touching an entry that has been replaced
 * in the meantime. While the contact's communication gate is ready, loading or unavailable, the
 * entry takes its name, quick reasons and location flag from the contact; any other gate state
 * clears the entry.
 */
package app.feedback

import app.main.PendingState
import app.quabedex.models.Contact
import app.quabedex.security.ContactCommunicationGateState
import app.quabedex.security.ContactKeyTrustStore
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.MutableStateFlow

class ContactStateCollector(
    private val found: Ref.BooleanRef,
    private val host: PendingState,
    private val generation: Long,
    private val safeId: String
) : kotlinx.coroutines.flow.FlowCollector<List<Contact>> {
    override suspend fun emit(contacts: List<Contact>) {
            val contact = contacts.firstOrNull { it.safeId == safeId }
            if (contact == null) {
                // An empty list before the contact was ever seen means the list is not loaded yet.
                if (found.element || contacts.isNotEmpty()) {
                    host.clearIfMatches(generation, announce = true)
                }
                return
            }
            found.element = true
            when (ContactKeyTrustStore.communicationGateState(safeId)) {
                ContactCommunicationGateState.READY,
                ContactCommunicationGateState.CONTACT_KEY_LOADING,
                ContactCommunicationGateState.CONTACT_KEY_UNAVAILABLE,
                ContactCommunicationGateState.IDENTITY_KEY_LOADING,
                ContactCommunicationGateState.IDENTITY_KEY_UNAVAILABLE -> {
                    val entry = host.entry as MutableStateFlow<EntryState?>
                    val current = entry.value
                    if (current != null && current.generation == generation) {
                        // A blank display name is replaced by the safeId.
                        val updated = current.copy(
                            name = contact.displayName.ifBlank { safeId },
                            quickReasons = contact.quickReasons,
                            includeLocation = contact.includeLocation
                        )
                        if (updated != current) entry.value = updated
                    }
                }
                else -> host.clearIfMatches(generation, announce = true)
            }
    }
}
