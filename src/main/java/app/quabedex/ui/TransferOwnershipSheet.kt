package app.quabedex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.error.FeedbackType
import app.error.HapticsManager
import app.quabedex.models.GroupMember
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.locale.localizedString as localized
import app.quabedex.theme.BrandColor as PrimaryBlue

/*
 * The ownership transfer sheet (moved from ui/GroupDialogs.kt, whose group settings screen stays out of
 * the build): ui/ModalSheetContent.kt lists the other members in it, opened from a member's sheet
 * (ui/MemberDetailSheet.kt); a member picked is asked about before the group is handed over.
 */

// Round badge showing a short text, e.g. a member's initial.
@Composable
fun renderLabel(text: String, textHeight: Int = 40, textSize: Int = 14) {
  Box(
    modifier = Modifier
      .size(textHeight.dp)
      .clip(CircleShape)
      .background(PrimaryBlue.copy(alpha = 0.2f)),
    contentAlignment = Alignment.Center,
  ) {
    Text(
      text = text,
      color = PrimaryBlue,
      fontSize = textSize.sp,
      fontWeight = FontWeight.Bold,
    )
  }
}

@Composable
fun showTransferOwnership(
  groupId: Int,
  members: ArrayList<GroupMember>,
  viewModel: GroupsViewModel,
  onDismiss: () -> Unit,
) {
  // Every member passed in is listed; no filtering takes place here.
  val otherMembers = members
  val context = LocalContext.current

  Column(
    modifier = Modifier.fillMaxWidth().padding(16.dp),
  ) {
    Text(
      text = localized("Transfer Ownership"),
      fontWeight = FontWeight.Bold,
      style = MaterialTheme.typography.titleLarge,
    )
    Spacer(modifier = Modifier.height(8.dp))
    Text(
      text = localized("After transfer, you will become an admin"),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodyMedium,
    )
    Spacer(modifier = Modifier.height(16.dp))

    Text(
      text = localized("Select New Owner"),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.labelLarge,
    )
    Spacer(modifier = Modifier.height(8.dp))

    // A tap only selects a member. Nothing is transferred until the dialog below is confirmed.
    var selectedMember by remember { mutableStateOf<GroupMember?>(null) }

    // The initial is uppercased. Example: nickname "" with safeId "ab12" shows "A"; if both are
    // empty it shows "?".
    otherMembers.forEach { member ->
      // First letter of the nickname, else of the id, else "?"
      val initial = member.nickname.takeIf { it.isNotEmpty() }?.first()?.toString()?.uppercase()
        ?: member.safeId.firstOrNull()?.toString()?.uppercase()
        ?: "?"

      ListItem(
        headlineContent = { Text(member.nickname.ifEmpty { member.safeId }) },
        modifier = Modifier.clickable { selectedMember = member },
        supportingContent = { Text(member.safeId) },
        leadingContent = { renderLabel(initial) },
      )
    }

    selectedMember?.let { member ->
      AlertDialog(
        onDismissRequest = { selectedMember = null },
        confirmButton = {
          TextButton(
            onClick = {
              // The view model calls back on success only: on failure the dialog stays open so
              // the user can try again or cancel.
              viewModel.transferOwnership(groupId, member.safeId) {
                HapticsManager.play(context, FeedbackType.SOFT)
                selectedMember = null
                onDismiss()
              }
            },
          ) {
            Text("Transfer")
          }
        },
        dismissButton = {
          TextButton(onClick = { selectedMember = null }) {
            Text("Cancel")
          }
        },
        title = { Text("Transfer Ownership") },
        text = {
          Column {
            // The dialog uses the raw nickname, so an empty nickname gives an empty name here even
            // though the list falls back to safeId.
            Text("Transfer ownership to ${member.nickname}?")
            Spacer(modifier = Modifier.height(8.dp))
            Text(
              text = "You will become an admin and lose ownership rights.",
              fontSize = 14.sp,
            )
          }
        },
      )
    }

    Spacer(modifier = Modifier.height(32.dp))
  }
}
