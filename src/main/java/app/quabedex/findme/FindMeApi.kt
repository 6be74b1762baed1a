/*
 * Builds the peer-facing values used by find-me: a display name for a peer who changed their name,
 * and a failure result when the local identity key is not ready.
 */
package app.quabedex.findme

import app.quabedex.models.Contact
import app.quabedex.security.ContactKeyLoadState
import app.quabedex.security.ContactKeyTrustStatus
import app.quabedex.security.IdentityKeyState
import app.quabedex.security.contactCommunicationGateState
import app.quabedex.services.DeclineReasonCopy
import app.quabedex.contacts.ContactsViewModel

fun findMeChangedName(
    peerId: String,
    changedName: String?,
    contacts: List<Contact> = ContactsViewModel.instance.contacts.value,
): String? {
    // A null or blank name returns null before any contact lookup is done.
    val name = changedName?.takeUnless { it.isBlank() } ?: return null
    val displayName = DeclineReasonCopy.pageResponderName(peerId, name, contacts)
    // An empty resolved name is treated the same as no name.
    if (displayName.isNullOrEmpty()) return null
    return displayName
}

internal fun localIdentityTrustFailure(state: IdentityKeyState): PeerTrustRefreshResult.LocalIdentity? {
    // READY yields null, meaning no failure; any other state is turned into a gate state with the
    // contact side assumed trusted and loaded.
    return state.takeUnless { it == IdentityKeyState.READY }
        ?.let { PeerTrustRefreshResult.LocalIdentity(contactCommunicationGateState(it, ContactKeyTrustStatus.Trusted, ContactKeyLoadState.LOADED)) }
}
