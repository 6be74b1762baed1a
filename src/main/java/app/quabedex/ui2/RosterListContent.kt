/*
 * Fills a lazy list for the group roster screen. When both the RosterState and the
 * GroupTrustSyncer are present, it first adds an unread banner and a header. It then adds
 * excluded-member rows, a changes toggle with per-member change rows when the snapshot is dirty,
 * and the most recent notifications. In every case it then adds the members section, member rows,
 * an optional pending section and a footer. Most items are keyed by ids, so rows keep their state
 * when entries move. The lambdas capture the constructor values, so the list reflects the state
 * held when this builder was created.
 */
package app.quabedex.ui2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import app.quabedex.contacts.GroupTrustSyncer
import app.quabedex.contacts.RoomBackend
import app.quabedex.contacts.RosterState
import app.quabedex.models.Contact
import app.quabedex.models.GroupMember
import app.quabedex.models.GroupMemberStatus
import app.quabedex.models.GroupMode
import app.quabedex.models.Page
import app.quabedex.names.MemberNames
import app.quabedex.security.GroupRosterCoordinator
import app.quabedex.security.RosterExclusions
import kotlinx.coroutines.CoroutineScope

/**
 * groupMode, showPending, isFiltering, onAction, onSelect, onRemove and content go unchanged to
 * every member row; repository and onMessage reach only the pending rows.
 */
internal class RosterListContent(private val groupMode: GroupMode, private val rosterInfo: RosterState?, private val rosterView: GroupTrustSyncer?, private val content: @Composable (GroupMember) -> Unit, private val members: List<GroupMember>, private val contacts: List<Contact>, private val items: List<GroupMember>, private val selectedSubscriptions: List<Page>, private val onAction: (GroupMode) -> Unit, private val onRemove: (Page) -> Unit, private val onMessage: (Page) -> Unit, private val onSelect: (Page, Boolean) -> Unit, private val scope: CoroutineScope, private val showPending: Boolean, private val isFiltering: Boolean, private val repository: Boolean) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope): Unit {
        val localRepo = rosterView
        if (localRepo != null) {
            val localContacts = rosterInfo
            if (localContacts != null) {
                // Display name per contact: a non-blank remark, else the nickname.
                val namesById = contacts.associate { contact ->
                    contact.safeId to (contact.remark?.takeUnless { it.isBlank() } ?: contact.nickname)
                }
                // MemberNames combines the group members with the name map; if two contacts share
                // a safeId, associate keeps the later contact's name.
                val names = MemberNames(members, namesById)
                val notices = localContacts.notifications
                // Only notifications whose read flag is false are counted; the banner is left out
                // when the count is zero.
                val unreadCount = notices.count { !it.read }

                if (unreadCount > 0) {
                    lazyListScope.item(key = "roster.unread") {
                        RosterUnreadBanner(localRepo, unreadCount)
                    }
                }

                lazyListScope.item(key = "roster.header") {
                    RosterHeader(localContacts, members, names, localRepo, scope)
                }
                val outcome = localContacts.outcome
                // Only a Sendable outcome carries a head and a pending list. A NoHead outcome
                // still supplies a snapshot, and any other outcome leaves snapshot null, so the
                // exclusion and change rows are skipped.
                val state = outcome as? GroupRosterCoordinator.Outcome.Sendable
                val snapshot = state?.snapshot ?: (outcome as? GroupRosterCoordinator.Outcome.NoHead)?.snapshot
                if (snapshot != null) {
                    val activeMembers = members.filter { it.status == GroupMemberStatus.ACTIVE }
                    val activeIds = activeMembers.map { it.safeId }
                    // With an empty member list the active-id argument is null rather than an
                    // empty list; for NoHead, head and pending become null and an empty list.
                    val filtered = RosterExclusions.classify(state?.head?.members, snapshot.members, snapshot.excluded, state?.pending ?: emptyList(), localContacts.focusedItem, if (members.isNotEmpty()) activeIds else null, snapshot.serverAware)
                    if (filtered.rows.isNotEmpty()) {
                        lazyListScope.item(key = "roster.excluded.title") {
                            ExcludedRosterTitle(filtered, localRepo)
                        }
                        val excludedRows = filtered.rows
                        lazyListScope.items(excludedRows, key = { it.safeId }) { entry ->
                            ExcludedRosterRow(entry, names)
                        }
                    }
                    val head = state?.head
                    // The toggle and the change rows both need a head to compare against and a
                    // dirty snapshot; the change rows also require the roster state's zero flag.
                    if (head != null && snapshot.dirty) {
                        lazyListScope.item(key = "roster.changes.toggle") {
                            RosterChangesToggle(localRepo, localContacts)
                        }
                    }
                    if (head != null && snapshot.dirty && localContacts.zero) {
                        val oldById = head.members.associateBy { it.safeId }
                        val newById = snapshot.members.associateBy { it.safeId }
                        // Ids from the head come first, then ids found only in the snapshot,
                        // because the key sets and their union keep insertion order.
                        val allIds = (oldById.keys + newById.keys).toList()
                        val rows = allIds.mapNotNull { id ->
                            val from = oldById[id]
                            val to = newById[id]
                            // Members equal on both sides produce no row, and an id present on
                            // only one side gets null for the other. Example: head {a, b} and
                            // snapshot {b, c} with b unchanged give rows for a (a to null) and c
                            // (null to c).
                            if (from == to) null else RoomBackend(id, from, to)
                        }
                        lazyListScope.items(rows, key = { "roster.change.${it.id}" }) { row ->
                            RosterChangeRow(row, names)
                        }
                    }
                }
                if (notices.isNotEmpty()) {
                    lazyListScope.item(key = "roster.recent.title") {
                        RecentNoticesTitle()
                    }
                    // Shows the last ten notifications in list order, or all of them when there
                    // are fewer.
                    val recent = notices.takeLast(10)
                    lazyListScope.items(recent, key = { it.id }) { notice ->
                        RosterNoticeRow(notice, names)
                    }
                }
            }
        }
        // The members section is added even when the roster state or the GroupTrustSyncer is null.
        lazyListScope.item {
            MembersSectionTitle()
        }
        lazyListScope.items(items, key = { it.safeId }) { member ->
            MemberRow(member, groupMode, showPending, isFiltering, onAction, onSelect, onRemove, content)
        }
        // The pending section needs showPending set and at least one selected page.
        if (showPending) {
            if (selectedSubscriptions.isNotEmpty()) {
                lazyListScope.item {
                    PendingSectionTitle()
                }
                lazyListScope.items(selectedSubscriptions, key = { it.id }) { page ->
                    PendingRow(page, repository, onMessage)
                }
            }
        }
        // The footer always closes the list and receives the showPending flag.
        lazyListScope.item {
            RosterFooter(showPending)
        }
    }
}
