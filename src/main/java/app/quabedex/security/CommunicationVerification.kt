/*
 * Looks up and records peer display names through one shared PeerDisplayNames instance. By default
 * it reads contacts from the shared contacts store.
 */
package app.quabedex.security

import app.quabedex.models.Contact
import app.quabedex.contacts.ContactsViewModel

/**
 * Display-name lookup for peers, backed by the shared contact list.
 */
object CommunicationVerification {
    /**
     * The supplier lambda reads the store's current value each time it is called, not once at
     * startup.
     */
    private val names = PeerDisplayNames(
        contacts = { ContactsViewModel.shared.contacts.value },
    )

    /**
     * Writes pass straight to names, so reads return the supplier assigned last.
     */
    internal var contacts: () -> List<Contact>
        get() = names.contacts
        set(value) {
            names.contacts = value
        }

    fun displayName(peerID: String): String = names.displayName(peerID)

    suspend fun rememberName(peerID: String?, name: String?) {
        if (peerID != null && name != null) names.rememberName(peerID, name)
    }

    fun reset() {
        names.reset()
    }
}
