/*
 * Resolves a display name for a safe ID and passes it to RosterNames.resolve as the only override,
 * preferring a matching contact's non-blank remark over its nickname.
 */
package app.quabedex.services

import app.quabedex.models.Contact
import app.quabedex.security.RosterNames

import app.quabedex.contacts.ContactsViewModel

fun rosterContactName(safeId: String): String {
    val contact = ContactsViewModel.shared.contacts.value.firstOrNull { it.safeId == safeId }
    return RosterNames.resolve(
        safeId,
        emptyMap(),
        contact?.let { mapOf(safeId to (it.remark?.takeUnless(String::isBlank) ?: it.nickname)) }
            ?: emptyMap(),
    )
}
