/*
 * Decides from a group's member list whether a given user counts as an admin.
 */
package app.quabedex.contacts

import app.quabedex.models.GroupMember
import app.quabedex.models.GroupRole

object GroupAdminChecker {
    val groupErrorCodes: Set<String> = setOf("invalid_group_id", "group_not_found", "not_member")

    fun isGroupAdmin(safeId: String?, members: List<GroupMember>): Boolean {
        val member = members.firstOrNull { it.safeId == safeId } ?: return false
        // Pending members never count, whatever their role.
        if (member.isPending) return false
        // Any role whose value is at least ADMIN's passes.
        return member.role.value >= GroupRole.ADMIN.value
    }
}
