/*
 * Shows a sheet for changing one member's priority. The field's raw text is kept in local state,
 * starting from member.priority. Save parses that text and passes the integer to
 * GroupsViewModel.setMemberPriority with an empty completion callback, then calls onDismiss.
 * Cancel calls onDismiss directly, so the caller decides what closing means. The sheet holds no
 * state beyond the typed text.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.quabedex.R
import app.quabedex.models.GroupMember
import app.quabedex.locale.localizedString as localized
import app.quabedex.theme.BrandColor as PrimaryBlue
import app.quabedex.contacts.GroupsViewModel

// The member's priority sheet, moved out of ui/GroupDialogs.kt (whose group settings screen stays
// out): the member sheet (MemberDetailSheet) opens it.

@Composable
fun showPrioritySettings(
  groupId: Int,
  member: GroupMember,
  viewModel: GroupsViewModel,
  onDismiss: () -> Unit,
) {
  // The field starts from the member's current priority. It is kept as text so the user can clear
  // it while editing.
  var priorityText by remember { mutableStateOf(member.priority.toString()) }

  // Every item stacks in one padded column, and the Spacers set the gaps: 16 between sections, and
  // 4 or 8 between a label and its value.
  Column(
    modifier = Modifier.fillMaxWidth().padding(16.dp),
  ) {
    Text(
      text = localized("Set Priority"),
      fontWeight = FontWeight.Bold,
      style = MaterialTheme.typography.titleLarge,
    )
    Spacer(modifier = Modifier.height(16.dp))
    Text(
      text = localized("Member"),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.labelLarge,
    )
    Spacer(modifier = Modifier.height(4.dp))
    // A member with an empty nickname is shown by SafeID, as on the member sheet.
    Text(
      text = member.nickname.ifEmpty { member.safeId },
      style = MaterialTheme.typography.bodyLarge,
    )
    Spacer(modifier = Modifier.height(16.dp))

    // This label comes from Android string resources, unlike the localized() texts around it.
    Text(
      text = stringResource(R.string.label_priority),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.labelLarge,
    )
    Spacer(modifier = Modifier.height(8.dp))

    // The Number keyboard only suggests digits and does not filter what is typed, so the field may
    // hold any text; the parse behind Save is the only check.
    OutlinedTextField(
      value = priorityText,
      onValueChange = { priorityText = it },
      modifier = Modifier.fillMaxWidth(),
      placeholder = { Text("0") },
      keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
      singleLine = true,
    )

    Spacer(modifier = Modifier.height(4.dp))

    // Nothing bounds the value from below: "-3" parses through toIntOrNull and is saved as -3.
    Text(
      text = localized("Lower numbers = higher priority. 0 is called first."),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodySmall,
    )
    Spacer(modifier = Modifier.height(24.dp))

    // Modifier.weight(1f) on both buttons splits the row's width equally between Cancel and Save.
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
      OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f)) {
        Text("Cancel")
      }

      // Save stays disabled while the text does not parse as an Int (for example "1a", or a number
      // beyond Int range), so the sheet only closes from here once the priority is saved.
      Button(
        onClick = {
          priorityText.toIntOrNull()?.let { priority ->
            viewModel.setMemberPriority(groupId, member.safeId, priority) {}
          }
          onDismiss()
        },
        modifier = Modifier.weight(1f),
        enabled = priorityText.toIntOrNull() != null,
        colors = ButtonDefaults.buttonColors(containerColor = PrimaryBlue),
      ) {
        Text("Save")
      }
    }
    // The last spacer leaves room below the buttons at the end of the sheet.
    Spacer(modifier = Modifier.height(32.dp))
  }
}
