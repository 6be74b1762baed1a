package tickets

import app.quabedex.models.Contact

/** A peer as a verification ticket names it. */
data class ResolvedPeer(val safeId: String, val displayName: String)

/** The contact's display name, else the remembered [nickname], else the id itself. */
fun resolvePeer(peer: String, contacts: List<Contact>, nickname: (String) -> String?): ResolvedPeer =
    ResolvedPeer(peer, contacts.firstOrNull { it.safeId == peer }?.displayName ?: nickname(peer)?.takeIf { it.isNotBlank() } ?: peer)
