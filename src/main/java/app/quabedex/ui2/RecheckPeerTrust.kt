/*
 * Asks PeerKeyTrust to recheck trust for the contact's safe identifier.
 */
package app.quabedex.ui2

import app.quabedex.models.Contact
import app.quabedex.security.PeerKeyTrust

private suspend fun recheckPeerTrust(contact: Contact) {
    PeerKeyTrust.recheck(contact.safeId)
}
