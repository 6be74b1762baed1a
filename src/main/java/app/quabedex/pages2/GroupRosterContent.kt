/*
 * Builds the body of a group settings lazy list as a function over LazyListScope, so an instance
 * can be passed straight to a LazyColumn content slot. The roster security block appears only when
 * both rosterState and session are non-null. It turns contacts into a name map and combines it
 * with members into one resolver shared by every roster row, then reads the coordinator outcome to
 * decide whether the exclusion and change sections appear. The member rows, the optional secondary
 * rows and the footer always follow, driven by the plain list fields and flags.
 */
package app.quabedex.pages2

import app.quabedex.models.Contact
import app.quabedex.models.GroupMember
import app.quabedex.models.GroupMemberStatus
import app.quabedex.models.GroupMode
import app.quabedex.security.GroupRosterCoordinator
import app.quabedex.security.RosterExclusions
import app.feedback.GroupRosterSync
import app.feedback.GroupSecurityUiState
import app.feedback.RosterChange
import app.roster.GroupRosterContentNameResolver
import app.quabedex.pages.GroupSecurityContent
import app.quabedex.pages.GroupItemsContent
import app.quabedex.pages.SecondaryItemsContent
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope

/**
 * Body of the group settings LazyColumn: the roster security sections (only when both
 * the roster state and the session are present), the member list, the secondary list
 * when expanded, and a footer.
 */
class GroupRosterContent(
    private val mode: GroupMode,
    private val rosterState: GroupSecurityUiState?,
    private val session: GroupRosterSync?,
    private val header: @Composable () -> Unit,
    private val members: List<GroupMember>,
    private val contacts: List<Contact>,
    private val items: List<GroupMember>,
    private val secondaryItems: List<GroupMember>,
    private val onSelect: (String) -> Unit,
    private val onItemClick: (GroupMember) -> Unit,
    private val onHintClick: (GroupMember) -> Unit,
    private val onAction: (String, GroupMember) -> Unit,
    private val scope: CoroutineScope,
    private val expanded: Boolean,
    private val canManage: Boolean,
    private val showHint: Boolean,
) : (LazyListScope) -> Unit {

    /**
     * Emits the sections in order: unread banner, roster header, excluded rows, pending
     * changes, recent notices, then the members, the secondary members and the footer.
     */
    override fun invoke(listScope: LazyListScope) {
        // Copying the nullable properties into locals lets Kotlin smart-cast them to non-null
        // inside the block below.
        val s = rosterState
        val sync = session
        if (s != null && sync != null) {
            // Display name per safe id: a non-blank remark wins over the nickname.
            val nameMap = contacts.associate { contact ->
                contact.safeId to (contact.remark?.takeIf { it.isNotBlank() } ?: contact.nickname)
            }
            val membersByS = members
            val announcementScope = scope
            val resolver = GroupRosterContentNameResolver(membersByS, nameMap)
            // Counts unread notices, for example three notices with one read gives 2 and the
            // banner shows; a count of zero emits no banner item.
            val unreadCount = s.notices.count { !it.read }
            if (unreadCount > 0) listScope.item(key = "roster.unread") {
                GroupRosterContentUnreadBanner(unreadCount, sync)
            }

            listScope.item(key = "roster.header") { GroupSecurityContent(s, membersByS, resolver, sync, announcementScope) }

            // A Sendable outcome supplies the snapshot, head and pending list; a NoHead outcome
            // supplies only a snapshot, so head stays null and pending becomes empty.
            val sendable = s.outcome as? GroupRosterCoordinator.Outcome.Sendable
            // Any other outcome type leaves snapshot null, which skips both the exclusion and the
            // change sections.
            val snapshot = sendable?.snapshot ?: (s.outcome as? GroupRosterCoordinator.Outcome.NoHead)?.snapshot
            if (snapshot != null) {
                // Only ACTIVE members count here; members with any other status are left out of
                // the list handed to classify.
                val activeSfids = membersByS.filter { it.status == GroupMemberStatus.ACTIVE }.map { member -> member.safeId }
                // An empty member list reaches classify as null rather than as an empty list.
                val exclusion = RosterExclusions.classify(
                    headMembers = sendable?.head?.members,
                    effectiveMembers = snapshot.members,
                    serverExcluded = snapshot.excluded,
                    pending = sendable?.pending.orEmpty(),
                    localSfid = s.localSafeId,
                    activeSfids = if (membersByS.isEmpty()) null else activeSfids,
                    serverAware = snapshot.serverAware,
                )
                // Only show the section when there are excluded rows.
                if (exclusion.rows.isNotEmpty()) {
                    listScope.item(key = "roster.excluded.title") { GroupRosterContentExclusionTitle(exclusion, sync) }
                    // Rows are keyed by sfid apart from the member rows below, which list these
                    // members again; classify must not return two rows with the same sfid.
                    listScope.items(exclusion.rows, key = { "roster.excluded.${it.sfid}" }) { row ->
                        GroupRosterContentFlatExclusionRow(row, resolver)
                    }
                }

                val pendingHead = sendable?.head
                // The toggle needs both a head to compare against and a dirty snapshot; the rows
                // below also require showChanges.
                if (pendingHead != null && snapshot.dirty) {
                    listScope.item(key = "roster.changes.toggle") { GroupRosterContentChangesToggle(sync, s) }
                }
                if (pendingHead != null && snapshot.dirty && s.showChanges) {
                    // Per-member differences between the head and the snapshot, sorted by safe id.
                    val beforeBySfid = pendingHead.members.associateBy { member -> member.safeId }
                    val afterBySfid = snapshot.members.associateBy { member -> member.safeId }
                    // Walks the union of both id sets. Example: head {a, b}, snapshot {b, c}, with
                    // b equal on both sides, gives a change for a (after null) and one for c
                    // (before null), while b is dropped.
                    val changes = (beforeBySfid.keys + afterBySfid.keys).sorted().mapNotNull { sfid ->
                        val before = beforeBySfid[sfid]
                        val after = afterBySfid[sfid]
                        if (before == after) null else RosterChange(sfid, before, after)
                    }
                    listScope.items(changes, key = { "roster.change.${it.sfid}" }) { change ->
                        GroupRosterContentChangeRow(change, resolver)
                    }
                }
            }

            // Recent roster notices, at most ten.
            if (s.notices.isNotEmpty()) {
                listScope.item(key = "roster.recent.title") { GroupRosterContentRecentTitle() }
                // take(10) keeps the first ten in list order, and each row is keyed by messageId.
                listScope.items(s.notices.take(10), key = { it.messageId }) { notice ->
                    GroupRosterContentRecentNoticeRow(notice, resolver)
                }
            }
        }

        // This member section header is emitted whether or not the roster block was shown.
        listScope.item(content = RosterSections.header)
        listScope.items(items, key = { it.safeId }) { member ->
            member.GroupItemsContent(
                mode = mode,
                expanded = expanded,
                canManage = canManage,
                onSelect = onSelect,
                onAction = onAction,
                onItemClick = onItemClick,
                subtitle = header,
            )
        }
        // The secondary section needs expanded and at least one secondary member; otherwise
        // neither its header nor its rows appear.
        if (expanded && secondaryItems.isNotEmpty()) {
            listScope.item(content = RosterSections.secondaryHeader)
            listScope.items(secondaryItems, key = { it.safeId }) { member ->
                member.SecondaryItemsContent(hint = showHint, onClick = onHintClick)
            }
        }
        // The footer item has no key and always comes last.
        listScope.item { GroupRosterContentFooter(expanded) }
    }

}
