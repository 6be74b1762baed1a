/*
 * Draws the pieces of a group roster screen: a load error with optional retry, entries left out of
 * the member list, one row per member, and a sentence for the group's encryption sync status.
 * Display names come from RosterNames, using the contacts and profiles held in MemberDetailsState,
 * so the same lookup serves excluded entries, member rows and the status sentence. The busy flags
 * from RosterState stop repeated actions: RosterError drops its retry handler and SyncNotice
 * disables its button while work is running. On the FAILED status, EncryptionStatus sends a
 * SyncNotice whose action launches GroupTrustSyncer.recheck in the caller's coroutine scope.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.error.ErrorSource
import app.error.UiError
import app.error.stringResource
import app.quabedex.contacts.GroupTrustSyncer
import app.quabedex.contacts.RosterState
import app.quabedex.contacts.StatusLine
import app.quabedex.models.GroupRole
import app.quabedex.security.GroupRoster
import app.quabedex.security.RosterEntry
import app.quabedex.security.RosterNames
import app.quabedex.security.RosterReasonCopy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Group roster pieces: load errors, excluded entries, member rows and the
 * group encryption status line.
 */
object ContentLambda {
    /**
     * Turns a roster load failure into a UiError whose source is always LOCAL and shows it in
     * ErrorPanel; while busy, takeUnless passes null instead of onRetry, so no retry handler is
     * available until the running attempt ends.
     */
    @Composable
    fun RosterError(error: RosterState.Failure, busy: Boolean, onRetry: () -> Unit) {
        ErrorPanel(
            error = UiError(
                error.code,
                error.errorClass,
                error.message,
                source = ErrorSource.LOCAL,
                note = error.note,
            ),
            onRetry = onRetry.takeUnless { busy },
            modifier = Modifier.testTag("group.roster.error"),
        )
    }

    /**
     * Line for an entry that was excluded from the member list: the resolved
     * name plus the reason copy.
     */
    @Composable
    fun ExcludedEntry(entry: RosterEntry, state: MemberDetailsState) {
        val name = RosterNames.resolve(entry.safeId, state.contacts, state.profiles)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 4.dp)
                .testTag("group.roster.excluded.${entry.safeId}"),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(name, style = MaterialTheme.typography.bodyMedium)
            Text(
                text = RosterReasonCopy.text(entry.reason),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }

    /**
     * A message with one action button in a FlowRow; the text takes weight 1f so it fills the room
     * the button leaves. While busy the button is disabled and shows a small spinner in place of
     * its label, so the action cannot be started twice.
     */
    @Composable
    fun SyncNotice(
        text: String,
        action: String,
        busy: Boolean,
        color: Color = MaterialTheme.colorScheme.onSurface,
        onAction: () -> Unit,
    ) {
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.Center,
        ) {
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                color = color,
            )
            TextButton(onClick = onAction, enabled = !busy) {
                if (busy) {
                    ActivityCircle(modifier = Modifier, size = 16.dp, strokeWidth = 2.dp, color = Color.Unspecified)
                } else {
                    Text(action)
                }
            }
        }
    }

    /**
     * Lists one member: resolved name, the raw safe id, role, priority and key version, and the
     * encryption fingerprint, stacked with 8dp spacing.
     */
    @Composable
    fun MemberRow(member: GroupRoster.Member, state: MemberDetailsState) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("group.roster.member.${member.safeId}"),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            val primaryText = RosterNames.resolve(member.safeId, state.contacts, state.profiles)
            Text(primaryText, style = MaterialTheme.typography.titleSmall)
            // The safe id stays visible and selectable.
            SelectionContainer {
                Text(member.safeId)
            }
            // The role is compared with the GroupRole values; any value other than the OWNER or
            // ADMIN value, including one this code does not know, is shown as "Member".
            val role = when (member.role) {
                GroupRole.OWNER.value -> stringResource("Owner")
                GroupRole.ADMIN.value -> stringResource("Admin")
                else -> stringResource("Member")
            }
            Text(role)
            // Both numbers are turned into strings for the format, so priority 3 and key version 2
            // read "Priority: 3 · Key version: 2".
            Text(
                stringResource(
                    "Priority: %s · Key version: %s",
                    member.priority.toString(),
                    member.keyVersion.toString(),
                ),
                style = MaterialTheme.typography.bodySmall,
            )
            Text(stringResource("Encryption code"), style = MaterialTheme.typography.labelMedium)
            // The fingerprint is always laid out left to right.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                // Only the fingerprint gets the forced direction; the name, id and role above keep
                // the surrounding layout direction.
                MemberFingerprintContent(member)
            }
        }
    }

    /**
     * Shows one sentence for the current [GroupTrustSyncer.Status], naming the
     * members involved by contact name. On FAILED it offers to continue syncing.
     */
    @Composable
    fun EncryptionStatus(
        line: StatusLine?,
        state: MemberDetailsState,
        syncState: RosterState.Success,
        contactTrustSyncer: GroupTrustSyncer,
        scope: CoroutineScope,
    ) {
        // With no status line nothing is drawn at all, not even an empty row.
        line ?: return
        // names, not sender/peer ids
        val names = RosterNames.join(line.names, state.contacts, state.profiles)
        when (line.status) {
            // This case is the only one that names nobody, so the joined names go unused here.
            GroupTrustSyncer.Status.VERIFIED -> {
                Text(stringResource("Verified"), color = ThemeColors.AD)
            }
            GroupTrustSyncer.Status.UNVERIFIED -> {
                Text(stringResource("The member list will be created automatically by %s.", names))
            }
            GroupTrustSyncer.Status.MANUAL_REQUIRED -> {
                // Only the two cases that ask someone to open or update the app fall back to "The
                // group owner" when the joined names are empty; the other sentences insert the
                // joined names as they are.
                val n = names.ifEmpty { stringResource("The group owner") }
                Text(stringResource("%s needs to open or update Yino before group encryption can start.", n))
            }
            GroupTrustSyncer.Status.S_RENEWED -> {
                Text(stringResource("The member list will be updated automatically by %s.", names))
            }
            GroupTrustSyncer.Status.MANUAL_REQUIRED_S_RENEWED -> {
                Text(stringResource("The member list will be updated automatically when %s is online.", names))
            }
            GroupTrustSyncer.Status.SK_LOST -> {
                Text(stringResource("The member list will be rebuilt automatically by %s.", names))
            }
            GroupTrustSyncer.Status.SK_LOST_MANUAL_REQUIRED -> {
                val n = names.ifEmpty { stringResource("The group owner") }
                Text(stringResource("%s needs to open or update Yino to restore group encryption.", n))
            }
            GroupTrustSyncer.Status.SK_LOST_S_RENEWED -> {
                Text(stringResource("Member list updates are waiting for %s to update Yino.", names))
            }
            GroupTrustSyncer.Status.SYNCING -> {
                Text(stringResource("The member list is being updated automatically."))
            }
            GroupTrustSyncer.Status.FAILED -> {
                // Sync stopped: let the user start it again.
                val text = stringResource("Member list is still syncing.")
                val label = stringResource("Continue syncing")
                // Remembered with scope and syncer as keys, so the same lambda is kept across
                // recompositions and rebuilt only when one of them changes; each tap starts a new
                // recheck in the caller's scope, and syncState.busy keeps the button disabled
                // while it runs.
                val continueSyncing: () -> Unit = remember(scope, contactTrustSyncer) {
                    { scope.launch { contactTrustSyncer.recheck() } }
                }
                SyncNotice(
                    text = text,
                    action = label,
                    busy = syncState.busy,
                    onAction = continueSyncing,
                )
            }
        }
    }
}
