/*
 * Takes a string and launches a coroutine in the view model scope for the group's id: a group name
 * task for kind 0, or a member removal action for any other kind. The work is cancelled along with
 * the view model scope when the view model is cleared.
 */
package app.quabedex.ui2

import androidx.lifecycle.viewModelScope
import app.quabedex.contacts.GroupNameTask
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.contacts.RemoveGroupMemberAction
import app.quabedex.models.Group
import kotlinx.coroutines.launch

class GroupNameCallback(val viewModel: GroupsViewModel, val group: Group, val kind: Int) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        when (kind) {
            0 -> {
                val id = group.id
                viewModel.viewModelScope.launch(block = GroupNameTask(id, null, viewModel, p1))
            }
            else -> {
                val id = group.id
                viewModel.viewModelScope.launch(block = RemoveGroupMemberAction(id, null, viewModel, p1))
            }
        }
    }
}
