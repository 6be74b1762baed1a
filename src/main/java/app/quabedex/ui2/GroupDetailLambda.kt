/*
 * Renders one of two pieces of the group detail screen from a single composable callable. Both
 * public constructors pack their arguments into the same generic fields, and invoke casts them
 * back according to kind. Value holds the group or the retention, flag holds busy or expanded,
 * target holds the view model or the selection callback, and state holds the edit-state or
 * expanded holder. Kind 0 draws the name label, an EditableField wired to the view model's name
 * editor, and a spacer. Kind 1 draws the dropdown anchor row and its menu inside the caller's menu
 * box scope.
 */
package app.quabedex.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import app.error.localizedString
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.contacts.InlineEditState
import app.quabedex.models.Group
import app.quabedex.theme.FieldShape
import app.quabedex.theme.FieldValueColor
import app.quabedex.ui.EditableField

/**
 * Content of the group detail screen: kind 0 is the group name item,
 * kind 1 the anchor and menu of the history retention dropdown.
 */
class GroupDetailLambda private constructor(
    private val kind: Int,
    private val enabled: Boolean,
    private val value: Any?,
    private val flag: Boolean,
    private val target: Any?,
    private val state: MutableState<*>,
) {
    /**
     * Kind 0 form: busy lands in flag and blocks saving.
     */
    constructor(
        enabled: Boolean,
        group: Group,
        busy: Boolean,
        viewModel: GroupsViewModel,
        editState: MutableState<*>,
    ) : this(0, enabled, group, busy, viewModel, editState)

    /**
     * Kind 1 form: the selection callback lands in target and is handed to the menu items.
     */
    constructor(
        enabled: Boolean,
        expanded: Boolean,
        retention: Int?,
        expandedState: MutableState<*>,
        onSelect: (Int) -> Unit,
    ) : this(1, enabled, retention, expanded, onSelect, expandedState)

    /**
     * Only kind 1 uses scope, and any argument that does not match kind fails its cast with a
     * ClassCastException.
     */
    @Composable
    operator fun invoke(scope: Any) {
        when (kind) {
            0 -> {
                Text(
                    localizedString("Group Name"),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelLarge,
                )
                val group = value as Group
                val viewModel = target as GroupsViewModel
                // Reading state.value during composition makes the field recompose whenever the
                // edit state changes.
                val editState = state.value as InlineEditState
                // Saving is allowed for draft "Ops" when the name is "Dev" and flag is false, but
                // not for a blank draft or for "Dev" itself; a null draft shows as empty text.
                val draft = editState.draft as String?
                EditableField(
                    "group.name",
                    localizedString("Enter group name"),
                    localizedString("Edit Group Name"),
                    enabled,
                    draft ?: "",
                    editState.saving,
                    editState.error,
                    // Saving needs a non-blank name that differs from the current one.
                    !draft.isNullOrBlank() && draft != group.name && !flag,
                    { viewModel.updateGroupName(group) },
                    viewModel.nameEditor::update,
                    { viewModel.commitGroupName(group) },
                    viewModel.nameEditor::discard,
                ) {
                    GroupNameTrailing(group)
                }
                Spacer(Modifier.height(GroupSectionSpacing))
            }
            else -> {
                // The cast gives access to menuAnchor and ExposedDropdownMenu inside the with
                // block.
                val menuScope = scope as ExposedDropdownMenuBoxScope
                val retention = value as Int?
                with(menuScope) {
                    // The row is the read-only anchor of the menu box and is merged into one
                    // DropdownList node for accessibility.
                    Row(
                        modifier = Modifier
                            .menuAnchor(MenuAnchorType.PrimaryNotEditable, enabled)
                            .clip(FieldShape)
                            .heightIn(min = RetentionFieldMinHeight)
                            .padding(start = RetentionFieldStartPadding)
                            .semantics(mergeDescendants = true) { role = Role.DropdownList }
                            .testTag("historyRetention.field"),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // A null retention shows an empty label.
                        Text(
                            retention?.let { retentionLabel(it) } ?: "",
                            color = if (enabled) FieldValueColor else MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                        ExposedDropdownMenuDefaults.TrailingIcon(expanded = flag)
                    }
                    // Dismissal only writes false to the expanded holder; the menu closes once the
                    // caller passes that value back in as expanded.
                    ExposedDropdownMenu(
                        expanded = flag,
                        onDismissRequest = {
                            @Suppress("UNCHECKED_CAST")
                            val expandedState = state as MutableState<Boolean>
                            expandedState.value = false
                        },
                        content = {
                            @Suppress("UNCHECKED_CAST")
                            RetentionMenuItems(retention, target as (Int) -> Unit, state)
                        },
                    )
                }
            }
        }
    }
}
