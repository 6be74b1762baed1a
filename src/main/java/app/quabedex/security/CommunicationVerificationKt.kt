package app.quabedex.security

import app.quabedex.models.Contact
import tickets.resolvePeer

/**
 * Resolve the display name for a verification ticket; [displayName] is used
 * for the id that matches [peer].
 */
fun verificationDisplayName(peer: String, displayName: String?, contacts: List<Contact>): String =
    resolvePeer(peer, contacts, { id: String -> if (id == peer) displayName else null }).displayName

/** The same rule with the contact's name looked up by [contactName] (CommunicationVerificationFlow). */
fun verificationDisplayName(peer: String, displayName: String?, contactName: (String) -> String?): String =
    contactName(peer) ?: displayName?.takeIf { it.isNotBlank() } ?: peer
