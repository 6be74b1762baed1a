package app.quabedex.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.error.StringResources.stringResource as localize
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.models.Group

// The parts of GroupScreen's leave and delete dialogs ([deleteGroup] picks which), with the texts
// of the same dialogs in ui2/GroupDetailScreen.

/** Leaves or deletes [group], closes the dialog and goes back to the list. */
@Composable
fun GroupDialogConfirmButton(viewModel: GroupsViewModel, group: Group, onBack: () -> Unit, visible: MutableState<Boolean>, deleteGroup: Boolean) {
    TextButton(onClick = {
        visible.value = false
        if (deleteGroup) viewModel.deleteGroup(group.id) else viewModel.leaveGroup(group.id)
        onBack()
    }) { Text(localize(if (deleteGroup) "Delete" else "Leave")) }
}

@Composable
fun GroupDialogDismissButton(visible: MutableState<Boolean>) {
    TextButton(onClick = { visible.value = false }) { Text(localize("Cancel")) }
}

@Composable
fun GroupDialogTitle(deleteGroup: Boolean) {
    Text(localize(if (deleteGroup) "Delete group?" else "Leave group?"))
}

@Composable
fun GroupDialogText(deleteGroup: Boolean) {
    Text(localize(if (deleteGroup) "This group will be removed for all members." else "You will stop receiving pages from this group."))
}
