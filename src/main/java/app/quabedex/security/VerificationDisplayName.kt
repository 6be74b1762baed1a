package app.quabedex.security

import app.quabedex.models.Contact

/** The name a verification prompt shows for a peer: the contact's, else the remembered nickname, else the id. */
internal fun verificationDisplayName(peerID: String, nickname: String?, contacts: List<Contact>): String =
    contacts.firstOrNull { it.safeId == peerID }?.displayName ?: nickname?.takeIf { it.isNotBlank() } ?: peerID
