package app.quabedex.contacts

import app.quabedex.models.GroupMember
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The members of the group the groups screen has open: [d] the members state, [e] its read-only
 * view, [f] the requested group id, [g] the id whose members [d] holds.
 */
class GroupMembersHolder {
    val d = MutableStateFlow<List<GroupMember>>(emptyList())
    val e: StateFlow<List<GroupMember>> = d.asStateFlow()
    var f: Int? = null
    var g: Int? = null

    /** Takes [members] as the loaded list of [groupId] when that group is the requested one. */
    fun store(groupId: Int, members: List<GroupMember>) {
        if (f != groupId) return
        d.value = members
        g = groupId
    }
}
