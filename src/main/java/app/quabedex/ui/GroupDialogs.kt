/*
 * Shows a group's settings screen, where edits are held in local state until saved.
 * showGroupSettings copies the group's name, mode and quick settings into remembered state and
 * compares them with the group to find unsaved changes. It passes this state and the callbacks to
 * GroupLazyColumnContent, which builds the list's content. Two bottom sheets are driven by flags:
 * one for transferring ownership, which also closes the whole dialog when it finishes, and one for
 * a member's priority, which needs both its flag and a chosen member.
 */
package app.quabedex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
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
import i18n.localized
import theme.PrimaryBlue
import app.quabedex.contacts.GroupsViewModel

private val accentColorGroup = Color(0xFF2196F3)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun showGroupSettings(
  group: Group,
  members: List<GroupMember>,
  viewModel: GroupsViewModel,
  showActions: Boolean,
  isCompact: Boolean,
  showReorder: Boolean,
  onLeave: () -> Unit,
  onDelete: () -> Unit,
  onDismiss: () -> Unit,
) {
  // remember has no keys, so these copies come from the group on first composition only; a later
  // change to the group parameter does not reset the user's edits.
  val newName = remember { mutableStateOf(group.name) }
  val newMode = remember { mutableIntStateOf(group.mode.value) }
  val quickSettings = remember { mutableStateOf(group.pageSettings) }

  // Compares normalized forms, so settings that normalize to the same value count as unchanged.
  val settingsChanged = quickSettings.value.normalized() != group.pageSettings.normalized()
  // A blank name blocks saving even if other fields changed; for example, name cleared to "" with
  // mode 0→1 gives false.
  val hasChanges = !newName.value.isBlank() &&
    (newName.value != group.name || newMode.intValue != group.mode.value || settingsChanged)

  val showTransferSheet = remember { mutableStateOf(false) }
  val showPrioritySheet = remember { mutableStateOf(false) }
  val priorityMember = remember { mutableStateOf<GroupMember?>(null) }

  LazyColumn(
    modifier = Modifier.fillMaxWidth().padding(16.dp),
  ) {
    // GroupLazyColumnContent returns a builder that is invoked with this list's scope as receiver;
    // the arguments are positional, so their order must match its parameters.
    GroupLazyColumnContent(
      showActions,
      showReorder,
      members,
      onDismiss,
      viewModel,
      group,
      settingsChanged,
      hasChanges,
      newName,
      newMode,
      quickSettings,
      showTransferSheet,
      onLeave,
      isCompact,
      onDelete,
    )(this)
  }

  // Dismissing the sheet only hides it, while finishing the transfer also closes the dialog
  // through onDismiss.
  if (showTransferSheet.value) {
    ModalBottomSheet(onDismissRequest = { showTransferSheet.value = false }) {
      // ArrayList(members) passes the sheet its own copy of the member list.
      showTransferOwnership(group.id, ArrayList(members), viewModel) {
        showTransferSheet.value = false
        onDismiss()
      }
    }
  }

  // The sheet opens only when the flag is set and a member is chosen.
  if (showPrioritySheet.value && priorityMember.value != null) {
    ModalBottomSheet(
      onDismissRequest = {
        showPrioritySheet.value = false
        priorityMember.value = null
      },
    ) {
      // The member is read again here, so nothing is drawn if it was cleared in the meantime.
      priorityMember.value?.let { member ->
        showPrioritySettings(group.id, member, viewModel) {
          // Both values are cleared so that the check above becomes false and the sheet closes.
          showPrioritySheet.value = false
          priorityMember.value = null
        }
      }
    }
  }
}
