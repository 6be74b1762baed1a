/*
 * Composables that draw a group's roster screen: an error screen with optional retry, rows for
 * excluded entries and current members, and a status line for roster sync. Member names come from
 * RosterNames, which is given the contacts and memberNickname lookup carried by
 * NavigationCallbacks. showSyncStatus picks exactly one message per RosterSyncKind. For
 * SYNC_PENDING it delegates to showCollapsibleSection, whose button launches resumeSync in the
 * caller's coroutine scope. No state is kept here; every value arrives as a parameter, so output
 * changes only when the caller passes new state.
 */
package app.quabedex.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.quabedex.models.GroupRole
import app.quabedex.security.GroupRoster
import app.quabedex.security.RosterEntry
import app.quabedex.security.RosterNames
import app.quabedex.security.RosterReasonCopy
import app.feedback.ErrorState
import app.feedback.GroupRosterSync
import app.feedback.GroupSecurityUiState
import group.RosterSyncKind
import app.feedback.SecurityStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import navigation.NavigationCallbacks
import R.TicketColors
import app.api.errors.ErrorOrigin
import app.api.errors.UiError
import ui.format
import ui.string

@Composable
fun showRosterError(
    error: ErrorState,
    isRetrying: Boolean,
    onRetry: () -> Unit,
) {
    // While isRetrying is true, null is passed instead of onRetry, so a second retry cannot be
    // offered while one is already running.
    showErrorScreen(
        UiError(
            kind = error.kind,
            errorClass = error.errorClass,
            message = error.message,
            origin = ErrorOrigin.LOCAL,
            throwableClassName = error.code,
        ),
        if (!isRetrying) onRetry else null,
        Modifier.testTag("group.roster.error"),
    )
}

@Composable
fun showExcludedEntry(
    entry: RosterEntry,
    navigation: NavigationCallbacks,
) {
    // The safe ID in the test tag gives each excluded row a distinct tag.
    val modifier =
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .testTag("group.roster.excluded.${entry.safeId}")
    Column(modifier = modifier) {
        Text(
            text = RosterNames.resolve(entry.safeId, navigation.contacts, navigation.memberNickname),
            style = MaterialTheme.typography.bodyMedium,
        )
        // The reason is turned into display text by RosterReasonCopy, shown under the name in a
        // muted colour.
        Text(
            text = RosterReasonCopy.text(entry.reason),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun showCollapsibleSection(
    title: String,
    subtitle: String,
    expanded: Boolean,
    tint: Color = MaterialTheme.colorScheme.onSurface,
    content: () -> Unit,
) {
    // FlowRow wraps the button onto a new line when title and button do not fit side by side.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.Center,
    ) {
        Text(text = title, color = tint)
        // Clicking runs content; the button is enabled only while expanded is true.
        TextButton(onClick = content, enabled = expanded) {
            Text(text = subtitle)
        }
    }
}

@Composable
fun showMemberRow(
    member: GroupRoster.Member,
    navigation: NavigationCallbacks,
) {
    val modifier =
        Modifier
            .fillMaxWidth()
            .testTag("group.roster.member.${member.safeId}")
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = RosterNames.resolve(member.safeId, navigation.contacts, navigation.memberNickname),
            style = MaterialTheme.typography.titleSmall,
        )
        // The safe ID is selectable so the user can copy the raw identifier.
        SelectionContainer {
            Text(text = member.safeId)
        }
        val role = member.role
        // role is matched against the GroupRole values; any other value, including an unknown one,
        // is shown as "Member".
        Text(
            text =
                when (role) {
                    GroupRole.OWNER.value -> string("Owner")
                    GroupRole.ADMIN.value -> string("Admin")
                    else -> string("Member")
                },
        )
        // For example, priority 3 and key version 2 render as "Priority: 3 · Key version: 2".
        Text(
            text =
                format(
                    "Priority: %s \u00b7 Key version: %s",
                    arrayOf(member.priority.toString(), member.keyVersion.toString()),
                ),
            style = MaterialTheme.typography.bodySmall,
        )
        Text(
            text = string("Encryption code"),
            style = MaterialTheme.typography.labelMedium,
        )
        // 加密码始终按从左到右显示。
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // Monospace keeps the characters of the code evenly spaced so two codes can be
            // compared by eye.
            Text(text = member.encryptionCode, fontFamily = FontFamily.Monospace)
        }
    }
}

@Composable
fun showSyncStatus(
    status: SecurityStatus?,
    navigation: NavigationCallbacks,
    securityState: GroupSecurityUiState,
    securityActions: GroupRosterSync,
    coroutineScope: CoroutineScope,
) {
    // A null status draws nothing at all.
    if (status == null) {
        return
    }
    // All ids in the status are joined into one name string; it can be empty, and only the two
    // owner messages replace an empty string.
    val securityStateMain: String =
        RosterNames.join(status.ids, navigation.contacts, navigation.memberNickname)
    when (status.kind) {
        RosterSyncKind.SYNC_OK -> {
            Text(
                text = string("Verified"),
                color = TicketColors.ok,
            )
        }

        RosterSyncKind.AWAITING_CURRENT -> {
            Text(format("The member list will be created automatically by %s.", arrayOf(securityStateMain)))
        }

        RosterSyncKind.SAVE_KEY_SERVER -> {
            // With no ids the sentence reads "The group owner needs to open or update Yino before
            // group encryption can start."
            val owner = if (securityStateMain.isEmpty()) string("The group owner") else securityStateMain
            Text(format("%s needs to open or update Yino before group encryption can start.", arrayOf(owner)))
        }

        RosterSyncKind.SAVE_KEY_LOCAL -> {
            Text(format("The member list will be updated automatically by %s.", arrayOf(securityStateMain)))
        }

        RosterSyncKind.SYNC_PENDING_LOCAL -> {
            Text(format("The member list will be updated automatically when %s is online.", arrayOf(securityStateMain)))
        }

        RosterSyncKind.SYNC_REPAIR_PENDING -> {
            Text(format("The member list will be rebuilt automatically by %s.", arrayOf(securityStateMain)))
        }

        RosterSyncKind.SYNC_FAIL -> {
            val owner = if (securityStateMain.isEmpty()) string("The group owner") else securityStateMain
            Text(format("%s needs to open or update Yino to restore group encryption.", arrayOf(owner)))
        }

        RosterSyncKind.WAITING_APP_UPDATE -> {
            Text(format("Member list updates are waiting for %s to update Yino.", arrayOf(securityStateMain)))
        }

        RosterSyncKind.SYNC_IN_PROGRESS -> {
            Text(string("The member list is being updated automatically."))
        }

        RosterSyncKind.SYNC_PENDING -> {
            // The button is disabled while securityState.enabled is false; resumeSync runs in
            // coroutineScope, so the click does not wait for it.
            showCollapsibleSection(
                title = string("Member list is still syncing."),
                subtitle = string("Continue syncing"),
                expanded = securityState.enabled,
                content = { coroutineScope.launch { securityActions.resumeSync() } },
            )
        }
    }
}
