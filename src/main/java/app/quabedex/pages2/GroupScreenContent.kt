/*
 * Draws the body of a group screen inside the given padding. While the loading flag reads true it
 * shows a full roster. Otherwise it shows a column with a tab row, page history on tab 0 and
 * members on tab 1. The MutableState holders passed in are read for display and handed to
 * remembered callback objects that write back to them, so the view and its actions share one
 * state. Each callback sits in the composer's slot table and is rebuilt only when the inputs it
 * captures change.
 */
package app.quabedex.pages2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import app.feedback.ContactsViewModel
import app.feedback.GroupViewModel
import app.quabedex.actions.GroupMemberAction
import app.quabedex.board.BoardActiveCard
import app.quabedex.board.BoardActiveSession
import app.quabedex.board.ComposeHelpers
import app.main.DispatchingFunctionAdapter
import app.main.StateUpdater
import app.quabedex.models.Group
import app.quabedex.models.GroupMember
import app.quabedex.models.GroupRole
import app.quabedex.models.Page
import app.quabedex.pages.MemberItemContent
import app.quabedex.pages.PageCallbacks
import app.quabedex.pages.PageResultHandler
import app.quabedex.ptt.PttActiveCard
import app.quabedex.ptt.PttActiveSession
import app.quabedex.security.BoundSessionActionFn
import app.quabedex.services.AuthMgr
import app.quabedex.services.PageHistoryScope
import app.quabedex.services.PageRefreshRequest
import app.quabedex.services.keptAfterRetention
import app.quabedex.theme.AccentColor
import kotlin.reflect.KFunction
import kotlinx.coroutines.CoroutineScope

/**
 * Holds every state holder and input the content needs; invoking it with padding, the composer and
 * a change mask emits the UI.
 */
private class GroupScreenContent(
    private val group: Group,
    private val viewer: GroupViewModel,
    private val loadingState: MutableState<Boolean>,
    private val membersState: MutableState<List<GroupMember>>,
    private val requestsState: MutableState<List<GroupMember>>,
    private val contactsState: MutableState<List<ContactRow>>,
    private val pttSession: PttActiveSession?,
    private val boardSession: BoardActiveSession?,
    private val selectedGroup: Group,
    private val scope: CoroutineScope,
    private val searchQuery: MutableState<String>,
    private val refreshRequest: PageRefreshRequest,
    private val historyState: MutableState<Any?>,
    private val tabIndex: MutableIntState,
    private val onNavigate: (Any?) -> Unit,
    private val viewModel: ContactsViewModel,
    private val tabCount: Int,
    private val pagesHistory: MutableState<List<Page>>,
    private val retentionMillis: MutableState<Long>,
    private val flagState: MutableState<Boolean>,
    private val hideState: MutableState<Boolean>,
    private val selectedIds: MutableState<Set<Long>>,
    private val unreadState: MutableState<List<Page>>,
) : (PaddingValues, Composer, Int) -> Unit {
    override fun invoke(paddingValues: PaddingValues, composer: Composer, changed: Int) {
        // In the low bits, 4 marks the padding as changed and 2 as unchanged, and composer.changed
        // decides only when the caller left those bits at 0; e.g. changed = 16 with equal padding
        // gives dirty = 18.
        val dirty = if ((changed and 6) == 0) changed or (if (composer.changed(paddingValues)) 4 else 2) else changed
        // Skips only when dirty masked with 0x13 equals 18 and the composer allows skipping:
        // padding unchanged, bit 16 set and bit 1 clear. So dirty = 18 skips, while dirty = 20
        // (padding changed) recomposes.
        if ((dirty and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val loading = readBoolState(loadingState)
            val empty = Composer.Empty
            if (loading) {
                // Each branch opens a group with its own key, so when the flag flips the composer
                // drops the other branch's slots instead of mismatching them.
                composer.startReplaceableGroup(-488381179)
                val members = membersState.value
                val role = viewer.currentRole()
                // A viewer with no role is never admin; any role whose value is not below ADMIN's
                // counts.
                val isAdmin = role != null && role.value >= GroupRole.ADMIN.value
                val currentRole = viewer.currentRole()
                val ownerRole = GroupRole.OWNER
                // isOwner and isOwnerAgain are worked out the same way, each calling currentRole
                // again, and are passed as two separate arguments.
                val isOwner = currentRole == ownerRole
                val isOwnerAgain = viewer.currentRole() == ownerRole
                composer.startReplaceableGroup(5004770)
                var requestsAction = composer.rememberedValue()
                // No inputs are compared here, so the requests action is built only while its slot
                // is empty and is reused on every later composition.
                if (requestsAction == empty) {
                    requestsAction = ViewModelAction(requestsState, 16)
                    composer.updateRememberedValue(requestsAction)
                }
                val onRequests = requestsAction as () -> Unit
                // The contacts action sits in the same group as the requests action and is
                // likewise built only once.
                var contactsAction = ComposeHelpers.rememberKey(5004770, composer, false)
                if (contactsAction == empty) {
                    contactsAction = ViewModelAction(contactsState, 17)
                    composer.updateRememberedValue(contactsAction)
                }
                val onContacts = contactsAction as () -> Unit
                composer.endReplaceableGroup()
                // The roster fills the space left after paddingValues.
                GroupRosterContent(group, members, viewer, isAdmin, isOwner, isOwnerAgain, onRequests, onContacts, Modifier.fillMaxSize().padding(paddingValues), composer, 14155776)
                composer.endReplaceableGroup()
            } else {
                composer.startReplaceableGroup(677003351)
                // Column node that holds the tab row and the selected tab
                val columnModifier = Modifier.fillMaxSize().padding(paddingValues)
                // Top arrangement with start alignment stacks the tab row and the tab content from
                // the top-left.
                val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                // The key hash, the composition locals and the materialized modifier are gathered
                // before the node starts and written to it just below.
                val keyHash = composer.compositeKeyHashCode.hashCode()
                val localMap = composer.currentCompositionLocalMap
                val materialized = composer.materialize(columnModifier)
                val factory = ComposeUiNode.Constructor
                composer.startReusableNode()
                // A new layout node is created only on first insertion; on recomposition the
                // existing node is reused and the updater writes only the values that differ.
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                Updater<ComposeUiNode>(composer).set(keyHash, ComposeUiNode.SetCompositeKeyHash)
                V.r_2.C(composer, L0.g_2.h)
                Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                val selectedTab = readIntState(tabIndex)
                // The tab row uses the current ColorScheme's surface as container color and
                // AccentColor as content color.
                val containerColor = (composer.consume(R.c0_2.a) as ColorScheme).surface
                val contentColor = AccentColor
                R.a3_2.i(
                    selectedTab,
                    Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    containerColor,
                    contentColor,
                    null,
                    null,
                    f0.j_2.d(-1375212915, GroupTabsContent(tabCount, 1, tabIndex), composer),
                    composer,
                    1575984,
                    48
                )
                // Only indexes 0 and 1 have content; any other index leaves the column with just
                // the tab row.
                when (tabIndex.value) {
                    0 -> {
                        composer.startReplaceableGroup(38023039)
                        run {
                            composer.startReplaceableGroup(1525245649)
                            val ptt = this.pttSession
                            // The push-to-talk card appears only while a session exists. Its click
                            // action is rebuilt whenever the scope, the session, the viewer or the
                            // selected group changes, so it never keeps an old one.
                            if (ptt != null) {
                                // Several blocks here share the group key -1224400529 and are
                                // matched by position, so adding or reordering blocks changes
                                // which remembered value each one finds.
                                composer.startReplaceableGroup(-1224400529)
                                val pttChanged = composer.changedInstance(scope) or composer.changed(ptt) or composer.changedInstance(viewer) or composer.changedInstance(selectedGroup)
                                var pttAction = composer.rememberedValue()
                                if (pttChanged || pttAction == empty) {
                                    val action = R.P1_2(scope, ptt, viewer, selectedGroup, 13)
                                    composer.updateRememberedValue(action)
                                    pttAction = action
                                }
                                val onPttClick = pttAction as () -> Unit
                                composer.endReplaceableGroup()
                                PttActiveCard(ptt, onPttClick, null, onNavigate, composer, 0, 4)
                            }
                            composer.endReplaceableGroup()
                            composer.startReplaceableGroup(1525257780)
                            val board = this.boardSession
                            // The board card follows the same pattern as the push-to-talk card
                            // above, with its own session and the constant 14.
                            if (board != null) {
                                composer.startReplaceableGroup(-1224400529)
                                val boardChanged = composer.changedInstance(scope) or composer.changed(board) or composer.changedInstance(viewer) or composer.changedInstance(selectedGroup)
                                var boardAction = composer.rememberedValue()
                                if (boardChanged || boardAction == empty) {
                                    val action = R.P1_2(scope, board, viewer, selectedGroup, 14)
                                    composer.updateRememberedValue(action)
                                    boardAction = action
                                }
                                val onBoardClick = boardAction as () -> Unit
                                composer.endReplaceableGroup()
                                BoardActiveCard(board, onBoardClick, null, composer, 0, 4)
                            }
                            composer.endReplaceableGroup()
                            // The history scope combines the literal "group", the signed-in safe
                            // id (or an empty string when there is none), null and the selected
                            // group's id.
                            val companion = PageHistoryScope.Companion
                            val safeId = AuthMgr.safeId
                            val historyScope = companion.of("group", safeId ?: "", null, selectedGroup.id)
                            // The shown list is keptAfterRetention applied to the full history and
                            // the current retention value, recomputed on every composition.
                            val list: List<Page> = keptAfterRetention(pagesHistory.value, retentionMillis.value)
                            val query = searchQuery.value
                            val flagged = flagState.value
                            // Pages count as hidden when either the flag or the hide state is
                            // true; e.g. flagged = true with hide = false still gives true.
                            val hidden = flagged || hideState.value
                            val selected = selectedIds.value
                            // Management rights here come from the role stored on group, not from
                            // viewer.currentRole() as in the members tab.
                            val canManage = group.role == GroupRole.ADMIN || group.role == GroupRole.OWNER
                            composer.startReplaceableGroup(-1224400529)
                            val queryChanged = composer.changedInstance(viewer) or composer.changedInstance(selectedGroup) or composer.changedInstance(scope) or composer.changed(searchQuery)
                            val request = this.refreshRequest
                            // The refresh action also captures the refresh request, so a change to
                            // the viewer, the group, the scope, the query holder or the request
                            // rebuilds it.
                            val refreshChanged = queryChanged or composer.changedInstance(request)
                            var refreshAction = composer.rememberedValue()
                            if (refreshChanged || refreshAction == empty) {
                                refreshAction = BoundSessionActionFn(viewer, selectedGroup, scope, request, hideState, searchQuery, pagesHistory, 2)
                                composer.updateRememberedValue(refreshAction)
                            }
                            val onRefresh = refreshAction as () -> Unit
                            // The selection updater captures only selectedIds and is built once,
                            // while its slot is empty.
                            var selectionAction = ComposeHelpers.rememberKey(5004770, composer, false)
                            if (selectionAction == empty) {
                                selectionAction = StateUpdater(selectedIds, 19)
                                composer.updateRememberedValue(selectionAction)
                            }
                            // Each cast assumes its slot still holds the object stored for it by
                            // this same code path.
                            val onToggleSelected = selectionAction as (Any?) -> Unit
                            composer.endReplaceableGroup()
                            composer.startReplaceableGroup(-1224400529)
                            val resultChanged = composer.changedInstance(scope) or composer.changed(searchQuery) or composer.changedInstance(request) or composer.changedInstance(selectedGroup)
                            var resultAction = composer.rememberedValue()
                            if (resultChanged || resultAction == empty) {
                                // The result handler writes to the selection, hide state, query
                                // and history, and is rebuilt when the scope, the query holder,
                                // the request or the group changes.
                                resultAction = PageResultHandler(selectedIds, scope, request, hideState, searchQuery, selectedGroup, pagesHistory)
                                composer.updateRememberedValue(resultAction)
                            }
                            val onResult = resultAction as (Any?) -> Unit
                            composer.endReplaceableGroup()
                            composer.startReplaceableGroup(-1746271574)
                            val scopeChanged = composer.changedInstance(scope)
                            // The history action is rebuilt only when the scope or the history
                            // state holder changes.
                            val historyChanged = scopeChanged or composer.changed(historyState)
                            var historyAction = composer.rememberedValue()
                            if (historyChanged || historyAction == empty) {
                                historyAction = PageHistoryAction(scope, pagesHistory, historyState, 0)
                                composer.updateRememberedValue(historyAction)
                            }
                            val onHistory = historyAction as (Any?) -> Unit
                            composer.endReplaceableGroup()
                            composer.startReplaceableGroup(-1633490746)
                            val pageScopeChanged = composer.changedInstance(scope)
                            var pageAction = composer.rememberedValue()
                            // Page callbacks capture the scope and the shared history list, so
                            // only a new scope instance rebuilds them.
                            if (pageScopeChanged || pageAction == empty) {
                                pageAction = PageCallbacks(scope, pagesHistory, 7)
                                composer.updateRememberedValue(pageAction)
                            }
                            val onPageAction = pageAction as (Any?) -> Unit
                            composer.endReplaceableGroup()
                            composer.startReplaceableGroup(5004770)
                            val tabChanged = composer.changed(tabIndex)
                            var tabAction = composer.rememberedValue()
                            // onShowTab captures tabIndex with the constant 1 and is rebuilt if
                            // the tab state holder changes.
                            if (tabChanged || tabAction == empty) {
                                tabAction = IndexedLambda(tabIndex, 1)
                                composer.updateRememberedValue(tabAction)
                            }
                            val onShowTab = tabAction as () -> Unit
                            composer.endReplaceableGroup()
                            // The tab gets this composition's snapshot of the list, query, flags
                            // and selection, plus callbacks that write back to the shared holders.
                            GroupScreenComponents.GroupHistoryTab(list, query, hidden, selected, onRefresh, onToggleSelected, onResult, onHistory, canManage, onPageAction, onShowTab, historyScope, onNavigate, composer, 196608)
                        }
                        composer.endReplaceableGroup()
                    }
                    1 -> {
                        composer.startReplaceableGroup(1525340448)
                        // The group id is converted to Long for the members tab.
                        val groupId = selectedGroup.id.toLong()
                        val members = membersState.value
                        val unread = unreadState.value
                        // Membership, unread pages, group mode and the flag are read fresh on each
                        // composition.
                        val mode = selectedGroup.mode
                        val flagged = flagState.value
                        val role = viewer.currentRole()
                        // Admin and owner come from viewer.currentRole() the same way as in the
                        // roster branch.
                        val isAdmin = role != null && role.value >= GroupRole.ADMIN.value
                        val isOwner = viewer.currentRole() == GroupRole.OWNER
                        composer.startReplaceableGroup(-1633490746)
                        val groupActionChanged = composer.changedInstance(viewer) or composer.changedInstance(selectedGroup)
                        var groupAction = composer.rememberedValue()
                        if (groupActionChanged || groupAction == empty) {
                            groupAction = GroupActionHandler(viewer, selectedGroup, 0)
                            composer.updateRememberedValue(groupAction)
                        }
                        val onGroupAction = groupAction as () -> Unit
                        composer.endReplaceableGroup()
                        composer.startReplaceableGroup(-1633490746)
                        // The primary and secondary member handlers share one type and differ only
                        // by the constant 0 or 1, each kept in its own remembered slot.
                        val firstHandlerChanged = composer.changedInstance(viewer) or composer.changedInstance(selectedGroup)
                        var firstHandler = composer.rememberedValue()
                        if (firstHandlerChanged || firstHandler == empty) {
                            firstHandler = GroupNameHandler(viewer, selectedGroup, 0)
                            composer.updateRememberedValue(firstHandler)
                        }
                        val onMemberPrimary = firstHandler as (Any?) -> Unit
                        composer.endReplaceableGroup()
                        composer.startReplaceableGroup(-1633490746)
                        val secondHandlerChanged = composer.changedInstance(viewer) or composer.changedInstance(selectedGroup)
                        var secondHandler = composer.rememberedValue()
                        if (secondHandlerChanged || secondHandler == empty) {
                            secondHandler = GroupNameHandler(viewer, selectedGroup, 1)
                            composer.updateRememberedValue(secondHandler)
                        }
                        val onMemberSecondary = secondHandler as (Any?) -> Unit
                        composer.endReplaceableGroup()
                        composer.startReplaceableGroup(-1633490746)
                        val memberActionChanged = composer.changedInstance(viewer) or composer.changedInstance(selectedGroup)
                        var memberAction = composer.rememberedValue()
                        if (memberActionChanged || memberAction == empty) {
                            // This handler takes two arguments, unlike the other member handlers.
                            memberAction = GroupMemberAction(viewer, selectedGroup, 22)
                            composer.updateRememberedValue(memberAction)
                        }
                        val onMemberAction = memberAction as (Any?, Any?) -> Unit
                        composer.endReplaceableGroup()
                        composer.startReplaceableGroup(5004770)
                        val viewerChanged = composer.changedInstance(viewer)
                        var priorityReference = composer.rememberedValue()
                        if (viewerChanged || priorityReference == empty) {
                            // Wraps a reference to GroupViewModel.beginPriority(GroupMember) bound
                            // to viewer. It is rebuilt only when the viewer instance changes, so
                            // the tab gets the same function object across recompositions.
                            val adapter = DispatchingFunctionAdapter(1, viewer, GroupViewModel::class.java, "beginPriority", "beginPriority(Lapp/quabedex/models/GroupMember;)V", 0, 8)
                            composer.updateRememberedValue(adapter)
                            priorityReference = adapter
                        }
                        val priorityFunction = priorityReference as KFunction<*>
                        composer.endReplaceableGroup()
                        // The stored reference is treated first as a KFunction and then called as
                        // a plain one-argument function.
                        val onBeginPriority = priorityFunction as (GroupMember) -> Unit
                        val memberItem = f0.j_2.d(1642965675, MemberItemContent(selectedGroup, viewer, 5), composer)
                        GroupScreenComponents.GroupMembersTab(groupId, members, unread, mode, flagged, isAdmin, isOwner, viewModel, onGroupAction, onMemberPrimary, onMemberSecondary, onMemberAction, onBeginPriority, memberItem, composer, 0)
                        composer.endReplaceableGroup()
                    }
                    else -> {
                        // An empty group still opens and closes here, so every tab index gives the
                        // same balanced group structure.
                        composer.startReplaceableGroup(41797227)
                        composer.endReplaceableGroup()
                    }
                }
                // endNode closes the column node opened by startReusableNode and must follow every
                // tab branch, including the empty one.
                composer.endNode()
                composer.endReplaceableGroup()
            }
        }
    }
}
