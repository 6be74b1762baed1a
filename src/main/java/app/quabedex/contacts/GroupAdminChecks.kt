package app.quabedex.contacts

import app.quabedex.models.GroupMember
import app.quabedex.models.GroupRole

/** Server error codes about group access. */
val errorCodes = setOf("invalid_group_id", "group_not_found", "not_member")

/** True if the member with [safeId] has accepted and is at least an admin. */
fun isGroupAdmin(
    safeId: String?,
    members: List<GroupMember>,
): Boolean {
    // A null safeId matches only a member whose safeId is null, and an unknown member gives false.
    val member = members.find { it.safeId == safeId } ?: return false
    // Roles are compared by numeric value, so any role ranked above ADMIN passes; pending members
    // never do.
    return !member.isPending && member.role.value >= GroupRole.ADMIN.value
}
