package app.quabedex.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.error.StringResources
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.models.GroupMember
import app.quabedex.models.PageAction
import app.quabedex.models.PageDetail
import app.quabedex.models.PageStatus
import app.quabedex.models.PageTargetStatus
import app.quabedex.pages.cancelPageTask
import app.quabedex.services.AuthMgr
import app.quabedex.services.GroupPageActions
import app.quabedex.services.PageReadFailure
import app.quabedex.services.pageContentErrorMessage
import kotlinx.coroutines.launch

// The parts of the page detail's body (ui/PageDetailSheet.kt pageDetailContent) that the first
// commit calls and defines nowhere, written plainly from those calls (its time, reason and location
// are app/exit/LocationUiKt.kt's TimestampCaption, ReasonBanner and LocationLabel, imported there). The status colour, icon and
// label follow app/exit/PagesUiKt.kt's table (that file stays out of the build).

fun statusColor(status: PageStatus): Color = when (status) {
    PageStatus.PENDING -> Color(0xFFFF9800)
    PageStatus.CONFIRMED, PageStatus.NOTIFIED -> Color(0xFF4CAF50)
    PageStatus.DECLINED -> Color(0xFFF44336)
    PageStatus.EXPIRED, PageStatus.CANCELLED -> Color.Gray
}

fun statusIcon(status: PageStatus): ImageVector = when (status) {
    PageStatus.PENDING, PageStatus.EXPIRED -> Icons.Filled.Schedule
    PageStatus.CONFIRMED -> Icons.Filled.CheckCircle
    PageStatus.DECLINED, PageStatus.CANCELLED -> Icons.Filled.Cancel
    PageStatus.NOTIFIED -> Icons.Filled.Notifications
}

@Composable
fun statusLabel(status: PageStatus): String =
    StringResources.stringResource(status.name.lowercase().replaceFirstChar { it.uppercase() })

/** The sender's SafeID, with a mark when the page came through the API. */
@Composable
fun SenderIdRow(safeId: String, modifier: Modifier, apiAuthorized: Boolean) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(safeId, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        if (apiAuthorized) Text(StringResources.stringResource("API"), style = MaterialTheme.typography.bodySmall)
    }
}

/** A page that came without end-to-end encryption says so. */
@Composable
fun EncryptionNotice(legacyUnencrypted: Boolean, modifier: Modifier) {
    if (!legacyUnencrypted) return
    Text(StringResources.stringResource("Not end-to-end encrypted"), modifier, color = MaterialTheme.colorScheme.error)
}

/** A page that can't be read: the reason, and back. */
@Composable
fun PageReadFailureView(failure: PageReadFailure, actions: GroupPageActions, onClose: () -> Unit, modifier: Modifier) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(StringResources.stringResource(pageContentErrorMessage(failure.code)), color = MaterialTheme.colorScheme.error)
        if (failure.groupId != null) {
            TextButton(onClick = { actions.security(failure.groupId) }) { Text(StringResources.stringResource("Group security")) }
        }
        TextButton(onClick = onClose) { Text(StringResources.stringResource("Close")) }
    }
}

/**
 * The answers and the page's actions: each recipient's answer with its text (or the one
 * recipient's), the answer buttons when [onRespond] is given, and cancel for the sender while the
 * page is pending (as app/exit/PagesUiKt.kt's card allows it: not decrypted with an archived key),
 * through pages/PageCancelTask.kt.
 */
@Composable
fun PageActions(detail: PageDetail, onRespond: ((PageAction) -> Unit)?, responding: Boolean, onClose: () -> Unit) {
    val scope = rememberCoroutineScope()
    val cancelling = remember(detail.id) { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        val responses = detail.responses.orEmpty()
        if (responses.isNotEmpty()) {
            Text(StringResources.stringResource(if (detail.isNotification) "Notified" else "Responses"), fontWeight = FontWeight.SemiBold)
            responses.forEach { response ->
                val name = response.user.nickname.ifBlank { response.user.safeId }
                val answer = StringResources.stringResource(response.status.name.lowercase().replaceFirstChar { it.uppercase() })
                Text(listOfNotNull(name, answer, response.msg?.takeIf { it.isNotBlank() }).joinToString(" \u00b7 "),
                    color = if (response.status == PageTargetStatus.DECLINED) Color(0xFFF44336) else MaterialTheme.colorScheme.onSurface)
            }
        } else if (detail.to != null && detail.status != PageStatus.PENDING) {
            val name = detail.to.nickname.ifBlank { detail.to.safeId }
            Text(listOfNotNull(name, detail.respMsg?.takeIf { it.isNotBlank() }).joinToString(" \u00b7 "))
        }
        if (onRespond != null && detail.status == PageStatus.PENDING && detail.from.safeId != AuthMgr.safeId) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = { onRespond(PageAction.DECLINE) }, enabled = !responding) { Text(StringResources.stringResource("Decline")) }
                OutlinedButton(onClick = { onRespond(PageAction.CONFIRM) }, enabled = !responding) { Text(StringResources.stringResource("Confirm")) }
            }
        }
        val canCancel = detail.from.safeId == AuthMgr.safeId && detail.status == PageStatus.PENDING && !detail.decryptedWithArchivedKey
        if (canCancel) {
            val cancelled = StringResources.stringResource("Page cancelled")
            OutlinedButton(onClick = {
                cancelling.value = true
                scope.launch { cancelPageTask(detail.id, cancelled, onClose, cancelling) }
            }, enabled = !cancelling.value) { Text(StringResources.stringResource("Cancel page")) }
        }
        TextButton(onClick = onClose) { Text(StringResources.stringResource("Close")) }
    }
}

/**
 * The member sheet's actions under the name ui/PageDetailSheet.kt's memberSheetContent calls:
 * MemberDetailSheet's for the member of group [groupId]; [onDone] runs once one was taken.
 */
@Composable
fun GroupMemberActions(groupId: Int, member: GroupMember, viewModel: GroupsViewModel, onDone: () -> Unit) {
    val groups by viewModel.groups.collectAsState()
    val group = groups.firstOrNull { it.id == groupId } ?: return
    val selected = remember(member) { mutableStateOf<GroupMember?>(member) }
    val visible = remember(member) { mutableStateOf(true) }
    LaunchedEffect(visible.value) { if (!visible.value) onDone() }
    MemberDetailSheet(group, viewModel, selected, visible)
}
