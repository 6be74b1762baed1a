/*
 * The member-label lookup that pages/SenderNames.kt and pages/ContactResolver.kt import from
 * package shared: the contact's remark, then its nickname, then the member nickname, and an
 * offered nickname only for members that are otherwise unknown (the rule the R8-merged copy in
 * support/SharedOps.kt carries, which stays out of the build as a library copy).
 */
package shared

import app.quabedex.models.Contact

class MemberLabel(val safeId: String, val name: String?, val isFallback: Boolean) {
    /** The name to show; the safe id when nothing better is known. */
    val label: String get() = name ?: safeId
}

fun resolveMemberLabel(
    safeId: String,
    contacts: List<Contact>,
    memberNickname: (String) -> String? = { null },
    fallbackNickname: String? = null,
): MemberLabel {
    if (safeId.isEmpty()) return MemberLabel(safeId, null, false)
    val contact = contacts.firstOrNull { it.safeId == safeId }
    val member = memberNickname(safeId)
    val known = contact?.remark?.takeUnless { it.isBlank() }
        ?: contact?.nickname?.takeUnless { it.isBlank() }
        ?: member?.takeUnless { it.isBlank() }
    if (known != null) return MemberLabel(safeId, known, false)
    val fallback = fallbackNickname?.takeUnless {
        contact != null || member != null || it.isBlank() || it == safeId
    }
    return MemberLabel(safeId, fallback, fallback != null)
}
