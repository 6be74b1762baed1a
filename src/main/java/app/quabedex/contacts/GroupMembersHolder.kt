package app.quabedex.contacts

import app.quabedex.models.GroupMember
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The members of the group the groups screen has open: [state] the members state, [members] its
 * read-only view, [requestedGroupId] the requested group id, [loadedGroupId] the id whose members
 * [state] holds.
 */
class GroupMembersHolder {
    val state = MutableStateFlow<List<GroupMember>>(emptyList())
    val members: StateFlow<List<GroupMember>> = state.asStateFlow()
    var requestedGroupId: Int? = null
    var loadedGroupId: Int? = null

    /** Takes [members] as the loaded list of [groupId] when that group is the requested one. */
    fun store(groupId: Int, members: List<GroupMember>) {
        if (requestedGroupId != groupId) return
        state.value = members
        loadedGroupId = groupId
    }
}
