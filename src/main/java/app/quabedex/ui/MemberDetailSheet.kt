package app.quabedex.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.error.StringResources.stringResource as localize
import app.quabedex.contacts.GroupAdminChecker
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.models.Group
import app.quabedex.models.GroupMember
import app.quabedex.models.GroupRole
import app.quabedex.services.AuthMgr

/**
 * A member of the group: name, SafeID and role; a group admin can remove another member. The
 * owner can make another member admin or take it back and hand the group over (as the member menu,
 * GroupMemberMenuContent, offers these to the owner only): the transfer sheet asks which member and
 * confirms before it. A group admin sets a member's priority
 * (the order in which a page calls the members) on the priority sheet, showPrioritySettings.
 */
@Composable
fun MemberDetailSheet(group: Group, viewModel: GroupsViewModel, selectedDetail: MutableState<GroupMember?>, detailVisible: MutableState<Boolean>) {
    val member = selectedDetail.value ?: return
    val members by viewModel.members.collectAsState()
    val editingPriority = remember(member.safeId) { mutableStateOf(false) }
    val transferring = remember(member.safeId) { mutableStateOf(false) }
    if (editingPriority.value) {
        // Saved or cancelled, the priority sheet closes the member sheet, as its other actions do.
        showPrioritySettings(group.id, member, viewModel) {
            detailVisible.value = false
            selectedDetail.value = null
        }
        return
    }
    if (transferring.value) {
        // The transfer sheet (ui/ModalSheetContent.kt): the new owner picked and confirmed, both sheets close.
        ModalSheetContent(group, members, viewModel, {
            detailVisible.value = false
            selectedDetail.value = null
        }, transferring)
        return
    }
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(member.nickname.ifEmpty { member.safeId }, style = MaterialTheme.typography.titleLarge)
        Text(member.safeId, style = MaterialTheme.typography.bodySmall)
        Text(localize(member.role.name.lowercase().replaceFirstChar { it.uppercase() }))
        val amOwner = members.any { it.safeId == AuthMgr.safeId && it.role == GroupRole.OWNER }
        if (amOwner && member.role != GroupRole.OWNER && !member.isPending) {
            val isAdmin = member.role == GroupRole.ADMIN
            TextButton(onClick = {
                viewModel.setAdmin(group.id, member.safeId, !isAdmin)
                detailVisible.value = false
                selectedDetail.value = null
            }) { Text(localize(if (isAdmin) "Remove admin" else "Make admin")) }
            TextButton(onClick = { transferring.value = true }) { Text(localize("Transfer ownership")) }
        }
        if (!member.isPending && GroupAdminChecker.isGroupAdmin(AuthMgr.safeId, members)) {
            TextButton(onClick = { editingPriority.value = true }) { Text(localize("Set priority")) }
        }
        if (member.safeId != AuthMgr.safeId && GroupAdminChecker.isGroupAdmin(AuthMgr.safeId, members)) {
            TextButton(onClick = {
                viewModel.removeMember(group.id, member.safeId)
                detailVisible.value = false
                selectedDetail.value = null
            }) { Text(localize("Remove from group"), color = MaterialTheme.colorScheme.error) }
        }
    }
}
