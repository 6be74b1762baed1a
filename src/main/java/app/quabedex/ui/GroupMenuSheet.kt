/*
 * Draws the group menu's entries and two small dialogs of its own, for inviting a contact and
 * renaming the group. Leave and delete only close the menu and switch on the dialog states the
 * caller holds, so the actual leaving or deleting happens elsewhere. Invite and rename call
 * GroupsViewModel directly. The admin and owner checks are recomputed on each recomposition from
 * the current members and the signed-in SafeID, so entries appear or vanish as the roster changes.
 */
package app.quabedex.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.error.StringResources.stringResource as localize
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupAdminChecker
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.models.Group
import app.quabedex.models.GroupMember
import app.quabedex.models.GroupRole
import app.quabedex.services.AuthMgr

/**
 * The group menu: for an admin, invite a contact (GroupsViewModel.addMember) and rename the group
 * (updateGroup); leave the group (opens the leave dialog, [leaveDialog]) and, for its owner,
 * delete it (the delete dialog, [deleteDialog]). Leave and delete close the menu; invite and
 * rename close it once done.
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
    // Either test makes the user owner. Example: while members is still empty, a group whose
    // ownerId equals AuthMgr.safeId still counts as owned and offers Delete.
    val isOwner = members.value.any { it.safeId == AuthMgr.safeId && it.role == GroupRole.OWNER } || group.ownerId == AuthMgr.safeId
    // Local flags that open this sheet's own dialogs. They are independent of the caller's
    // leaveDialog and deleteDialog.
    var inviting by remember { mutableStateOf(false) }
    var renaming by remember { mutableStateOf(false) }
    // The invite and rename entries are shown only when the checker accepts the signed-in SafeID
    // against the current member list.
    if (GroupAdminChecker.isGroupAdmin(AuthMgr.safeId, members.value)) {
        ListItem(headlineContent = { Text(localize("Invite a contact")) }, modifier = Modifier.clickable { inviting = true })
        ListItem(headlineContent = { Text(localize("Rename group")) }, modifier = Modifier.clickable { renaming = true })
    }
    // Always offered. The menu is closed before the caller's leave dialog is switched on.
    ListItem(
        headlineContent = { Text(localize("Leave group")) },
        modifier = Modifier.clickable { showMenu.value = false; leaveDialog.value = true },
    )
    // Only the owner, as decided above, gets the delete entry.
    if (isOwner) {
        ListItem(
            headlineContent = { Text(localize("Delete group"), color = MaterialTheme.colorScheme.error) },
            modifier = Modifier.clickable { showMenu.value = false; deleteDialog.value = true },
        )
    }
    if (inviting) {
        // Contacts not yet in the group (members and invited ones).
        val contacts by ContactsViewModel.shared.contacts.collectAsState()
        // Example: contacts A, B and C with member B leave A and C as candidates. A SafeID already
        // in members, invited or not, is never offered again.
        val candidates = contacts.filter { c -> members.value.none { it.safeId == c.safeId } }
        AlertDialog(
            onDismissRequest = { inviting = false },
            confirmButton = { TextButton({ inviting = false }) { Text(localize("Cancel")) } },
            title = { Text(localize("Invite a contact")) },
            text = {
                Column {
                    // With no candidates, the message stands alone and the loop below adds
                    // nothing.
                    if (candidates.isEmpty()) Text(localize("No contacts to invite"))
                    candidates.forEach { contact ->
                        ListItem(
                            headlineContent = { Text(contact.displayName) },
                            modifier = Modifier.clickable {
                                // The dialog and the menu close right after the call is made,
                                // without waiting for any result.
                                viewModel.addMember(group.id, contact.safeId)
                                inviting = false
                                showMenu.value = false
                            },
                        )
                    }
                }
            },
        )
    }
    if (renaming) {
        // Remembered inside the renaming branch, so it leaves composition when the dialog closes
        // and starts again from group.name the next time.
        var name by remember { mutableStateOf(group.name) }
        AlertDialog(
            onDismissRequest = { renaming = false },
            confirmButton = {
                TextButton({
                    // The group's current mode is passed unchanged. The dialog and the menu close
                    // only when the update's callback runs.
                    viewModel.updateGroup(group.id, name, group.mode.value, null) {
                        renaming = false
                        showMenu.value = false
                    }
                }) { Text(localize("Save")) }
            },
            dismissButton = { TextButton({ renaming = false }) { Text(localize("Cancel")) } },
            title = { Text(localize("Rename group")) },
            text = { OutlinedTextField(name, { name = it }, label = { Text(localize("Group name")) }, singleLine = true) },
        )
    }
}
