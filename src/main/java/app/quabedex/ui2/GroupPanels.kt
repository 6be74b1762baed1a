/*
 * Compose panels for a group screen, driven by GroupsViewModel state flows that are collected as
 * Compose state, so every panel recomposes when an editor or the loading flag changes. While the
 * view model reports loading, the member section shows only a tappable member list, and confirming
 * a member in its dialog passes it to selectMember. Otherwise it lays out a priority editor row
 * per member for owners and admins, followed by leave and delete buttons. Those buttons are locked
 * while this group's group editor or settings editor is saving.
 */
package app.quabedex.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quabedex.R
import app.quabedex.models.Group
import app.quabedex.models.GroupMember
import app.quabedex.services.AuthMgr
import components.InlineEditField
import app.quabedex.contacts.GroupSettingsDraft
import app.quabedex.contacts.GroupsViewModel
import i18n.localize
import theme.AccentColor

/**
 * Holds shared spacing and colour constants used by the composables below.
 */
object GroupPanels {

    val surfaceColor = Color(0xFF2196F3)
    val basePadding = 16.dp
    /**
     * Alias of basePadding, so changing basePadding moves both.
     */
    val contentPadding = basePadding
    val smallSpacing = 8.dp
    val largeSpacing = 32.dp

    // Round badge with a short centered text on a translucent accent background.
    @Composable
    fun drawTitle(title: String, paddingA: Int = 40, paddingB: Int = 14) {
        // paddingA is the circle's diameter in dp and paddingB the font size in sp, so the
        // defaults give a 40.dp badge with 14.sp text; neither is padding.
        Box(
            modifier = Modifier
                .size(paddingA.dp)
                .clip(CircleShape)
                .background(AccentColor.copy(alpha = 0.2f)),
            contentAlignment = Alignment.Center
        ) {
            Text(title, color = AccentColor, fontSize = paddingB.sp, fontWeight = FontWeight.Bold)
        }
    }

    @Composable
    fun drawPriorityEditor(groupId: Int, member: GroupMember, viewModel: GroupsViewModel) {
        val inline by viewModel.priorityEditor.state.collectAsState()
        // Only the member whose safeId is the priority editor's current target gets an editor; for
        // every other member the function emits nothing.
        if (!inline.matchesTarget(member.safeId)) return
        Column(
            Modifier
                .fillMaxWidth()
                .padding(top = basePadding)
        ) {

                val label = localize("Priority")
                val hint = localize("Set Priority")
                // A null draft is shown as an empty field, while hasDraft is false for null, empty
                // or whitespace-only drafts.
                val draft = inline.draft.orEmpty()
                val saving = inline.saving
                val error = inline.error
                val hasDraft = !inline.draft.isNullOrBlank()

                // The callbacks are remembered so InlineEditField gets the same lambda instances
                // across recompositions. onSave is keyed on groupId, so switching groups builds a
                // new lambda that captures the new id. onStart does nothing.
                val onStart = remember { {} }
                val onChange = remember(viewModel) { viewModel::updatePriorityDraft }
                val onSave = remember(viewModel, groupId) { { viewModel.savePriority(groupId) } }
                val editor = viewModel.priorityEditor
                val onCancel = remember(editor) { editor::discard }

                // Arguments are positional, so their order must follow InlineEditField's parameter
                // list; KeyboardType.Number asks for a numeric keyboard.
                InlineEditField(
                    "group.priority",
                    label,
                    hint,
                    true,
                    draft,
                    saving,
                    error,
                    hasDraft,
                    onStart,
                    onChange,
                    onSave,
                    onCancel,
                    null,
                    KeyboardType.Number,
                    null,
                    { Icon(Icons.Default.Edit, contentDescription = null) }
                )
                Text(
                    localize("Lower numbers = higher priority. 0 is called first."),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
        }
    }

    @Composable
    fun drawMemberSection(
        group: Group,
        members: List<GroupMember>,
        viewModel: GroupsViewModel,
        isOwner: Boolean,
        canDelete: Boolean,
        isAdmin: Boolean,
        onLeave: () -> Unit,
        onDelete: () -> Unit,
        modifier: Modifier
    ) {
        // While loading, the plain list replaces the whole section. It omits the signed-in user by
        // comparing each safeId with AuthMgr.getSafeId(), and the result is copied into an
        // ArrayList because drawMemberList takes that type.
        val loading by viewModel.loadingState.collectAsState()
        if (loading) {
            return drawMemberList(group.id, ArrayList(members.filter { it.safeId != AuthMgr.getSafeId() }), viewModel, modifier)
        }

        val priorityState by viewModel.groupEditor.state.collectAsState()
        val editState by viewModel.settingsEditor.state.collectAsState()
        val idText = group.id.toString()
        // Both editors are targeted by the group id as text, for example group 12 matches the
        // target "12".
        val isPriorityTarget = priorityState.matchesTarget(idText)
        val isEditTarget = editState.matchesTarget(idText)
        val settings = GroupSettingsDraft(group.mode.value, group.pageSettings)
        // The settings editor's draft is used only when it targets this group and holds a draft;
        // otherwise the draft is rebuilt from the group's current mode and page settings.
        val draft = if (isEditTarget && editState.draft != null) editState.draft!! else settings
        // Leave and delete are disabled while either editor is saving for this group, so a pending
        // save cannot race the group being left or removed.
        val priorityEditorActive = isPriorityTarget && priorityState.saving
        val editSaving = isEditTarget && editState.saving
        LazyColumn(modifier.padding(horizontal = basePadding)) {
            // Editor rows are added only for owners or admins, and each row still renders nothing
            // unless its member is the editor's target.
            if (isOwner || isAdmin) {
                items(members) { member ->
                    drawPriorityEditor(group.id, member, viewModel)
                }
            }
            item {
                Row {
                    IconButton(onClick = onLeave, enabled = !priorityEditorActive && !editSaving) {
                        Icon(Icons.Default.ExitToApp, contentDescription = null)
                    }
                    // The delete button is left out entirely, not merely disabled, when canDelete
                    // is false.
                    if (canDelete) {
                        IconButton(onClick = onDelete, enabled = !priorityEditorActive && !editSaving) {
                            Icon(Icons.Default.Delete, contentDescription = null)
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun drawMemberList(
        groupId: Int,
        list: ArrayList<GroupMember>,
        viewModel: GroupsViewModel,
        modifier: Modifier,
    ) {
        // A non-null selection both opens the dialog below and names the member it shows.
        var selectedMember by remember { mutableStateOf<GroupMember?>(null) }

        LazyColumn(modifier.padding(horizontal = basePadding)) {
            items(list) { m ->
                Text(
                    m.safeId,
                    Modifier
                        .fillMaxWidth()
                        .clickable { selectedMember = m }
                        .padding(vertical = smallSpacing)
                )
            }
        }

        // OK hands the member to selectMember and then clears the selection; Cancel and dismissal
        // only clear it, so no selection reaches the view model.
        selectedMember?.let { member ->
            val onDismiss = remember { { selectedMember = null } }
            AlertDialog(
                onDismissRequest = onDismiss,
                confirmButton = {
                    TextButton(onClick = {
                        viewModel.selectMember(groupId, member)
                        selectedMember = null
                    }) {
                        Text(stringResource(android.R.string.ok))
                    }
                },
                dismissButton = {
                    TextButton(onClick = { selectedMember = null }) {
                        Text(stringResource(android.R.string.cancel))
                    }
                },
                title = { Icon(Icons.Default.Person, contentDescription = null) },
                text = { Text(member.safeId) }
            )
        }
    }
}
