/*
 * Builds composable content lambdas for two screens. memberSheetContent wraps GroupMemberActions
 * for the member held in selectedMember and gives it a dismiss callback that hides the sheet and
 * clears the selection. It needs a member whenever it is composed, since it reads the state with
 * !!. pageDetailContent returns scaffold content that shows, in order of priority, a read failure,
 * a loading spinner while detail is null, or the scrolling page detail, with relative times driven
 * by a clock that ticks once a minute.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.models.Group
import app.quabedex.models.GroupMember
import app.quabedex.models.PageDetail
import app.quabedex.models.PageStatus
import app.quabedex.services.GroupPageActions
import app.quabedex.services.PageReadFailure
import app.exit.rememberNowMillis as rememberCurrentTime
import strings.translateFormat as translate
import app.exit.LocationLabel as PageLocationView
import app.exit.ReasonBanner as PageReasonText
import app.exit.TimestampCaption as RelativeTimeText

/** Bottom sheet content with the actions for the selected member of a group. */
fun memberSheetContent(
    group: Group,
    viewModel: GroupsViewModel,
    selectedMember: MutableState<GroupMember?>,
    sheetVisible: MutableState<Boolean>
): @Composable ColumnScope.() -> Unit = {
    GroupMemberActions(
        group.id,
        selectedMember.value!!,
        viewModel,
        remember {
            {
                // The sheet is hidden before the member is cleared. After the clear, this content
                // must not compose again, because it dereferences the selection with !!.
                sheetVisible.value = false
                selectedMember.value = null
            }
        }
    )
}

/** Scaffold content of the page detail screen: read failure, loading indicator or the page itself. */
fun pageDetailContent(
    readFailure: PageReadFailure?,
    actions: GroupPageActions,
    onClose: () -> Unit,
    detail: PageDetail?
): @Composable (PaddingValues) -> Unit = { paddingValues ->
    // Refreshed once a minute so relative times stay current.
    val now = rememberCurrentTime(60_000L)
    if (readFailure != null) {
        // A failure is shown even when detail is also set; the scaffold padding is applied first,
        // then 16dp more.
        PageReadFailureView(readFailure, actions, onClose, Modifier.padding(paddingValues).padding(16.dp))
    } else if (detail == null) {
        Column(
            Modifier.fillMaxSize().padding(paddingValues),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator()
        }
    } else {
        // The 16dp vertical padding comes after verticalScroll, so it belongs to the scrolled
        // content and moves with it, while the scaffold insets stay fixed.
        Column(
            Modifier.fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // A notification is shown as NOTIFIED whatever its stored status is, and the icon,
            // color and label below all use this single value.
            val status = if (detail.isNotification) PageStatus.NOTIFIED else detail.status
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(statusIcon(status), contentDescription = null, tint = statusColor(status))
                Spacer(Modifier.width(8.dp))
                Text(statusLabel(status), color = statusColor(status), fontWeight = FontWeight.SemiBold)
                // This spacer pushes the timestamp to the right edge of the row.
                Spacer(Modifier.weight(1f))
                // The timestamp takes the shared now value, so its relative text changes only when
                // the once-a-minute tick arrives.
                RelativeTimeText(detail.tsA, now, fontSize = MaterialTheme.typography.bodySmall.fontSize)
            }
            detail.reason?.let { PageReasonText(it, Modifier.padding(horizontal = 16.dp), true) }
            SenderIdRow(detail.from.safeId, Modifier.padding(horizontal = 16.dp), detail.apiAuthorized)
            EncryptionNotice(detail.legacyUnencrypted, Modifier.padding(horizontal = 16.dp))
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Filled.Person, contentDescription = null)
                Spacer(Modifier.width(8.dp))
                // A nickname made only of spaces counts as missing; for example, "  " falls back
                // to safeId.
                val nickname = detail.from.nickname.takeUnless { it.isBlank() }
                Text(translate("From: %s", nickname ?: detail.from.safeId))
            }
            // The group row appears only when the page has a group with a non-blank name.
            val groupName = detail.group?.name?.takeUnless { it.isBlank() }
            if (groupName != null) {
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Filled.Group, contentDescription = null)
                    Spacer(Modifier.width(8.dp))
                    Text(translate("Group") + ": " + groupName)
                }
            }
            // A null or blank message is skipped rather than leaving an empty text.
            val msg = detail.msg?.takeUnless { it.isBlank() }
            if (msg != null) {
                Text(
                    msg,
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
            // The location view also receives now, so it refreshes on the same once-a-minute tick.
            detail.loc?.let { PageLocationView(it, now, Modifier.padding(horizontal = 16.dp)) }
            // The actions come last, below all the details, and receive onClose.
            PageActions(detail, null, false, onClose)
        }
    }
}
