/*
 * A member's display label, resolved from the contact list, a nickname lookup and a given
 * fallback name (the rule of support.SharedOps.resolveMemberLabel, which stays out as a library
 * copy).
 */
package shared

import app.quabedex.models.Contact

/** [name] is null when nothing names the member; [label] then falls back to the safe id. */
data class ResolvedMemberLabel(val safeId: String, val name: String?, val isFallback: Boolean) {
    val label: String get() = name ?: safeId
}

fun resolveMemberLabel(
    safeId: String,
    contacts: List<Contact>,
    memberNickname: (String) -> String? = { null },
    fallbackNickname: String? = null,
): ResolvedMemberLabel {
    if (safeId.isEmpty()) return ResolvedMemberLabel(safeId, null, false)
    val contact = contacts.firstOrNull { it.safeId == safeId }
    val n = memberNickname(safeId)
    // Remark first, then the contact's nickname, then the member nickname.
    val known = contact?.remark?.takeUnless { it.isBlank() }
        ?: contact?.nickname?.takeUnless { it.isBlank() }
        ?: n?.takeUnless { it.isBlank() }
    if (known != null) return ResolvedMemberLabel(safeId, known, false)
    // The given name is only shown for members that are otherwise unknown.
    val fallback = fallbackNickname?.takeUnless { contact != null || n != null || it.isBlank() || it == safeId }
    return ResolvedMemberLabel(safeId, fallback, fallback != null)
}
