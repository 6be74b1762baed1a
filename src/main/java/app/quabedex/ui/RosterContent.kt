/*
 * Fills a lazy list for a group roster. It emits a header, then either a signature review or a
 * block chosen by the coordinator's outcome, followed by a footer, pending contact rows and
 * optional extras. The header, review and outcome items appear only when both viewModel and state
 * are non-null. The footer, contact rows and pending footer are always added. Item keys are fixed
 * strings or safeIds, and these must stay unique across the whole list.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import app.exit.rosterMemberList
import app.quabedex.models.GroupMember
import app.quabedex.models.GroupMode
import app.quabedex.models.PendingContact
import app.quabedex.security.GroupRoster
import app.quabedex.security.GroupRosterCoordinator
import app.quabedex.contacts.GroupRosterState
import app.quabedex.contacts.GroupRosterViewModel
import app.quabedex.contacts.MemberChange
import kotlinx.coroutines.CoroutineScope

class RosterContent(
    private val mode: GroupMode?,
    private val state: GroupRosterState?,
    private val viewModel: GroupRosterViewModel?,
    private val members: List<GroupMember>,
    private val items: List<PendingContact>,
    private val extras: List<PendingContact>,
    private val onSelect: (String) -> Unit,
    private val onDismiss: (String) -> Unit,
    private val onRemove: (String) -> Unit,
    private val onDecide: (String, Boolean) -> Unit,
    private val scope: CoroutineScope,
    private val showPending: Boolean,
    private val enabled: Boolean,
    private val locked: Boolean
) : (LazyListScope) -> Unit {
    override fun invoke(self: LazyListScope) {
        val signature = state?.signature
        val viewModel = viewModel
        val current = state
        if (viewModel != null && current != null) {
            self.item(key = "roster.header") { RosterHeader(current, scope, viewModel) }
            when {
                // A present signature takes precedence, and the outcome is consulted only without
                // one.
                signature != null -> {
                    self.item(key = "roster.explanation") { RosterExplanation(signature) }
                    val head = signature.snapshot.head
                    // Without a head roster, no change rows appear, only the explanation, member
                    // list and confirm item.
                    if (head != null) {
                        // members added, removed or changed since the head roster
                        val baseline = head.members
                        val target = signature.snapshot.members
                        // If a safeId repeats within one roster, the later member overwrites the
                        // earlier one in the map.
                        val baselineById = LinkedHashMap<String, GroupRoster.Member>(16)
                        for (m in baseline) baselineById[m.safeId] = m
                        val targetById = LinkedHashMap<String, GroupRoster.Member>(16)
                        for (m in target) targetById[m.safeId] = m
                        // Adding the key sets keeps insertion order, so changes follow the head's
                        // order first and then members new in the target.
                        val keys = baselineById.keys + targetById.keys
                        val unique = keys.toSet()
                        val diffs = ArrayList<MemberChange>()
                        for (id in unique) {
                            val old = baselineById[id]
                            val new = targetById[id]
                            // For example, an id only in the head gives (id, old, null), and one
                            // only in the target gives (id, null, new). An id in both appears only
                            // if the two Member values are not equal.
                            if (old != new) diffs.add(MemberChange(id, old, new))
                        }
                        // Keyed apart from the member rows below, which list a changed member again.
                        self.items(diffs, key = { "roster.change." + it.safeId }) { RowForBusiness(it, members) }
                    }
                    self.rosterMemberList(signature.snapshot.members, members)
                    self.item(key = "roster.confirm") {
                        RosterReviewContent(current, signature, scope, viewModel)
                    }
                }
                else -> when (val out = current.outcome) {
                    // Each outcome adds its own item keys, so only one of these blocks is present
                    // at a time.
                    GroupRosterCoordinator.Outcome.Incomplete ->
                        self.item(key = "roster.continue") { ContinueContent(current, scope, viewModel) }
                    is GroupRosterCoordinator.Outcome.NeedsReset -> {
                        self.item(key = "roster.reset") { ResetHeader(out) }
                        self.rosterMemberList(out.consent.root.members, members)
                        self.item(key = "roster.accept-reset") {
                            SecurityResetContent(current, scope, viewModel, out)
                        }
                    }
                    is GroupRosterCoordinator.Outcome.NeedsSignature ->
                        self.item(key = "roster.pending") { SignaturePendingContent(viewModel, current, scope) }
                    is GroupRosterCoordinator.Outcome.Sendable -> self.item(key = "roster.ready") { ReadyItem() }
                    // No outcome yet renders nothing between the header and the footer (a review
                    // turns a roster without head into NeedsSignature).
                    null, is GroupRosterCoordinator.Outcome.NoHead -> Unit
                }
            }
        }
        // The footer has no key, so Compose tracks it by position.
        self.item { RosterFooter() }
        // Contact rows and extras are both keyed by safeId, so an id must not appear in both
        // lists.
        self.items(items, key = { it.safeId }) {
            PendingContactItem(
                contact = it,
                mode = mode,
                showPending = showPending,
                enabled = enabled,
                onVerify = onSelect,
                onConfirm = onDecide,
                onCancel = onDismiss,
                modifier = Modifier.fillMaxWidth()
            )
        }
        // Extras need both showPending and a non-empty list. PendingFooter is added in every case
        // and receives the flag.
        if (showPending && extras.isNotEmpty()) {
            self.item { PendingHeader() }
            self.items(extras, key = { it.safeId }) { ExtraItem(it, locked, onRemove) }
        }
        self.item { PendingFooter(showPending) }
    }
}
