package app.quabedex.ui

import androidx.compose.foundation.clickable
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import app.error.StringResources.stringResource as localize
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.models.Group
import app.quabedex.models.GroupMember
import app.quabedex.models.GroupRole
import app.quabedex.services.AuthMgr

/**
 * The group menu: leave the group (opens the leave dialog, [leaveDialog]) and, for its owner,
 * delete it (the delete dialog, [deleteDialog]). Either choice closes the menu.
 */
@Composable
fun GroupMenuSheet(
    group: Group,
    viewModel: GroupsViewModel,
    members: State<List<GroupMember>>,
    showMenu: MutableState<Boolean>,
    leaveDialog: MutableState<Boolean>,
    deleteDialog: MutableState<Boolean>,
) {
    val isOwner = members.value.any { it.safeId == AuthMgr.safeId && it.role == GroupRole.OWNER } || group.ownerId == AuthMgr.safeId
    ListItem(
        headlineContent = { Text(localize("Leave group")) },
        modifier = Modifier.clickable { showMenu.value = false; leaveDialog.value = true },
    )
    if (isOwner) {
        ListItem(
            headlineContent = { Text(localize("Delete group"), color = MaterialTheme.colorScheme.error) },
            modifier = Modifier.clickable { showMenu.value = false; deleteDialog.value = true },
        )
    }
}
