/*
 * Looks up and records peer display names through one shared PeerDisplayNames instance. By default
 * it reads contacts from the shared contacts store.
 */
package app.quabedex.security

import app.quabedex.models.Contact
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.services.AuthMgr
import java.util.UUID
import kotlinx.coroutines.flow.StateFlow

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

    // Remembered for displayName and for the prompt, which names the peer through its flow.
    suspend fun rememberName(peerID: String?, name: String?) {
        if (peerID != null && name != null) { names.rememberName(peerID, name); verification.rememberName(peerID, name) }
    }

    // The prompt's flow keeps its own names and requests under the same epoch rule: both reset.
    fun reset() {
        names.reset(); verification.reset()
    }

    /** The key the user is asked to confirm before a send or join goes on (RootContent's overlay). */
    data class Prompt(
        val id: UUID,
        val peerID: String,
        val nickname: String,
        val key: IdentityPublicKey,
        val status: ContactKeyTrustStatus,
    )

    // The prompt queue: a key confirmed here is verified against the server and pinned.
    private val verification = CommunicationVerificationFlow(
        currentAuth = { AuthMgr.session },
        currentKey = ContactKeyTrustStore::currentKey,
        status = { peer, key -> ContactKeyTrustStore.status(peer, key) },
        verify = { peer, key, auth -> ContactAcceptance(currentLogin = auth).verify(peer, key) },
        contactName = { peer -> contacts().firstOrNull { it.safeId == peer }?.displayName },
    )
    val prompt: StateFlow<Prompt?> get() = verification.prompt
    val confirming: StateFlow<Boolean> get() = verification.confirming
    val error: StateFlow<String?> get() = verification.error

    fun cancel() {
        verification.cancel()
    }

    /** Waits until every key is trusted, prompting for each one that is not; cancelled, it throws. */
    suspend fun require(keys: List<IdentityPublicKey>, stillLive: () -> Boolean = { true }) = verification.require(keys, stillLive)

    /** Confirms the prompt's key (the overlay's confirm button). */
    suspend fun confirm() = verification.confirm()
}
