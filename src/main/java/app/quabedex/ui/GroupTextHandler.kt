package app.quabedex.ui

import app.quabedex.models.Group
import app.quabedex.contacts.GroupsViewModel

// The action value selects which group update receives the entered text.
internal class GroupTextHandler(
    private val groupsViewModel: GroupsViewModel,
    private val group: Group,
    private val action: Int
) : (String) -> Unit {
    override fun invoke(text: String) {
        when (action) {
            // Action 0 renames; any other value updates the description.
            0 -> groupsViewModel.renameGroup(group.id, text)
            else -> groupsViewModel.updateGroupDescription(group.id, text)
        }
    }
}
