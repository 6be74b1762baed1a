/*
 * Renders a lazy-list item showing the group roster's security state. It turns the RosterState
 * outcome into a StatusLine: an incomplete outcome shows syncing, while a sendable or head-less
 * snapshot goes through RosterEligibility.compute, and the returned signer mode picks the status
 * kind and the listed contacts. StatusCard receives that line together with the state,
 * MemberDetailsState, GroupTrustSyncer and scope. When the state carries an error, an ErrorCard
 * also appears, and its dismiss launches GroupTrustSyncer.dismissError in the given scope.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quabedex.contacts.GroupTrustSyncer
import app.quabedex.contacts.MemberDetailsState
import app.quabedex.contacts.RosterState
import app.quabedex.contacts.StatusKind
import app.quabedex.contacts.StatusLine
import app.quabedex.i18n.localized
import app.quabedex.models.GroupMember
import app.quabedex.models.GroupRole
import app.quabedex.security.GroupRosterCoordinator
import app.quabedex.security.RosterEligibility
import app.quabedex.security.RosterSignerMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The "Group security" section: a progress bar while busy, the roster status card and, if there
 * is one, the error card.
 */
@Composable
internal fun LazyItemScope.GroupSecuritySection(
    state: RosterState,
    members: List<GroupMember>,
    onAction: MemberDetailsState,
    callbacks: GroupTrustSyncer,
    scope: CoroutineScope,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(localized("Group security"), style = MaterialTheme.typography.titleMedium)
        // The bar is added above the status, but the status and error cards still render while
        // busy.
        if (state.busy) {
            LinearProgressIndicator(Modifier.fillMaxWidth())
        }

        // Only the first member with the OWNER role counts; with no owner, or a null safeId,
        // ownerContact is an empty list.
        val owner = members.firstOrNull { it.role == GroupRole.OWNER }
        val ownerSafe = owner?.safeId
        val ownerContact = ownerSafe?.let(::listOf) ?: emptyList()
        val outcome = state.outcome

        // A null outcome yields a null line, which is passed to StatusCard unchanged.
        val line: StatusLine? = when (outcome) {
            null -> null
            GroupRosterCoordinator.Outcome.Incomplete -> StatusLine(StatusKind.SYNCING, emptyList())
            is GroupRosterCoordinator.Outcome.Sendable, is GroupRosterCoordinator.Outcome.NoHead -> {
                // The outer branch admits only these two types, so the else branch is never
                // reached; it only completes the when expression.
                val snapshot = when (outcome) {
                    is GroupRosterCoordinator.Outcome.Sendable -> outcome.snapshot
                    is GroupRosterCoordinator.Outcome.NoHead -> outcome.snapshot
                    else -> throw NoWhenBranchMatchedException()
                }
                // Head members are null when the snapshot has no head, and signerMode is null when
                // there is no signer info.
                val decision = RosterEligibility.compute(
                    head = snapshot.head?.members,
                    draft = snapshot.members,
                    dirty = snapshot.dirty,
                    signerMode = snapshot.signers?.mode,
                    serverCanApply = snapshot.serverAware,
                )
                val onlineSafes = snapshot.signers?.onlineSafeIds
                when (decision.mode) {
                    RosterSignerMode.CURRENT -> StatusLine(StatusKind.VERIFIED, emptyList())
                    RosterSignerMode.GENESIS -> StatusLine(StatusKind.CREATE, decision.signers)
                    RosterSignerMode.RESET -> StatusLine(StatusKind.REBUILD, decision.signers)
                    // Checks run in order: signers [a, b] with server awareness and online [c]
                    // give RENEW_WHEN_ONLINE, while online null gives RENEW.
                    RosterSignerMode.RENEW -> when {
                        !snapshot.serverAware -> StatusLine(StatusKind.UPDATING, decision.signers)
                        // Hold until at least one signer is online.
                        onlineSafes != null && decision.signers.none { it in onlineSafes } ->
                            StatusLine(StatusKind.RENEW_WHEN_ONLINE, decision.signers)
                        else -> StatusLine(StatusKind.RENEW, decision.signers)
                    }
                    RosterSignerMode.BLOCKED_UPGRADE -> {
                        // A non-empty blocking list wins; otherwise all signer safeIds are used,
                        // and no signer info gives an empty list.
                        val blocking = snapshot.signers?.blocking?.takeIf { it.isNotEmpty() }
                            ?: snapshot.signers?.safeIds.orEmpty()
                        StatusLine(StatusKind.WAITING_UPGRADE, blocking)
                    }
                    // No head at all means the owner has to start the roster; otherwise restore it.
                    RosterSignerMode.NONE -> StatusLine(
                        if (snapshot.head == null) StatusKind.NEEDS_OWNER_TO_START
                        else StatusKind.NEEDS_OWNER_TO_RESTORE,
                        ownerContact,
                    )
                }
            }
        }
        StatusCard(line, onAction, state, callbacks, scope)
        state.error?.let {
            // Keyed on scope and callbacks, the same lambda survives recompositions until either
            // one changes.
            val onDismiss: () -> Unit = remember(scope, callbacks) {
                { scope.launch { callbacks.dismissError() } }
            }
            // The busy flag is passed along so the error card sees the same in-progress state as
            // the bar above.
            ErrorCard(it, busy = state.busy, onDismiss = onDismiss)
        }
    }
}
