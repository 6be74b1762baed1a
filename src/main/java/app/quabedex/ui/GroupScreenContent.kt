package app.quabedex.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.error.StringResources
import app.error.StringResources.stringResource as localize
import app.quabedex.board.BoardActiveCard
import app.quabedex.board.BoardActiveSession
import app.quabedex.board.BoardApi
import app.quabedex.board.BoardSnapshotCard
import app.exit.RosterRefreshLambda
import app.quabedex.contacts.GroupRosterViewModel
import app.quabedex.services.AuthMgr
import app.quabedex.services.GroupRosterLogin
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.models.Group
import app.quabedex.models.GroupMember
import app.quabedex.models.Page
import app.quabedex.ptt.PttActiveSession
import app.quabedex.services.PageRefreshRequest
import app.quabedex.services.keptAfterRetention
import app.quabedex.ui2.GroupBoardSessionOpener
import app.quabedex.ui2.SnapshotGateCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The group screen's body: the group's pages (kept after the retention cutoff, newest first) and
 * its members; tapping a member opens its sheet ([selectedDetail], [detailVisible]). [busy] shows
 * a group action in flight. The live board and the boards' snapshot pages show as board cards; the
 * live PTT card and the page actions come with the pages' and PTT views. Section 1 of [stateTick]
 * (a group opened by GroupSecurityRoute, or its Security tab) is the roster review (RosterContent
 * over a GroupRosterViewModel of the group, synchronised on opening as RosterRefreshLambda does).
 * [loadError] is the last history load's error, shown above the pages it kept.
 */
@Composable
internal fun GroupScreenContent(
    padding: PaddingValues,
    pttSession: PttActiveSession?,
    boardSession: BoardActiveSession?,
    currentGroup: Group,
    viewModel: GroupsViewModel,
    group: Group,
    scope: CoroutineScope,
    expandedAction: MutableState<Any?>,
    pageRefreshRequest: PageRefreshRequest,
    stateTick: MutableIntState,
    contactsVm: ContactsViewModel,
    memberCount: Int,
    pagesState: MutableState<List<Any>>,
    retentionCutoffMs: State<Long>,
    busy: State<Boolean>,
    loadingPages: MutableState<Boolean>,
    directoryActions: MutableState<Map<Any, Any>>,
    boardSnapshotId: MutableState<Long?>,
    members: State<List<GroupMember>>,
    selected: State<Set<String>>,
    selectedDetail: MutableState<GroupMember?>,
    detailVisible: MutableState<Boolean>,
    loadError: MutableState<String?>,
) {
    val tab = remember(group.id) { mutableIntStateOf(0) }
    val security = stateTick.intValue != 0
    Column(Modifier.fillMaxSize().padding(padding)) {
        TabRow(selectedTabIndex = if (security) 2 else tab.intValue) {
            Tab(!security && tab.intValue == 0, { tab.intValue = 0; stateTick.intValue = 0 }, text = { Text(localize("Pages")) })
            Tab(!security && tab.intValue == 1, { tab.intValue = 1; stateTick.intValue = 0 }, text = { Text(localize("Members") + " ($memberCount)") })
            Tab(security, { stateTick.intValue = 1 }, text = { Text(localize("Security")) })
        }
        if (loadingPages.value || busy.value) LinearProgressIndicator(Modifier.fillMaxWidth())
        if (security) {
            val session = AuthMgr.session ?: return@Column
            val roster = remember(group.id, session) { GroupRosterViewModel(group.id.toLong(), GroupRosterLogin(session, AuthMgr.beginLogin())) }
            LaunchedEffect(roster) { RosterRefreshLambda(roster)(this) }
            val rosterState = roster.state.collectAsState()
            LazyColumn(
                Modifier.weight(1f),
                content = RosterContent(
                    group.mode, rosterState.value, roster, members.value, emptyList(), emptyList(),
                    {}, {}, {}, { _, _ -> }, scope, showPending = false, enabled = !busy.value, locked = true,
                ),
            )
        } else if (tab.intValue == 0) {
            val pages = pagesState.value.filterIsInstance<Page>().keptAfterRetention(retentionCutoffMs.value).sortedByDescending { it.tsA }
            // A failed load keeps the pages loaded before and shows its message (ui/GroupHistoryLoadJob.kt).
            loadError.value?.let { message ->
                RetryRow(message) { reloadPages(loadingPages, expandedAction, pagesState, group, pageRefreshRequest, scope, loadError) }
            }
            if (pages.isEmpty() && !loadingPages.value) Text(localize("No pages yet"), Modifier.padding(16.dp))
            LazyColumn(Modifier.weight(1f)) {
                // The group's live board first (opened as ui2/GroupContent.kt's card does); a board's
                // snapshot page opens its snapshot once its sender's key passes the snapshot gate
                // (ui2/SnapshotGateCoroutine.kt), and its menu deletes it (ui2/SnapshotDeleteCoroutine.kt).
                if (boardSession != null) item(key = "board") {
                    BoardActiveCard(boardSession, { scope.launch { GroupBoardSessionOpener(boardSession, viewModel, group).run() } })
                }
                items(pages, key = { it.id }) { page ->
                    val boardId = page.boardSessionId
                    if (page.isBoardSnapshot && boardId != null) {
                        BoardSnapshotCard(page, showDecrypt = true, onViewSnapshot = { scope.launch { SnapshotGateCoroutine(page, boardSnapshotId) } }, onDecryptSnapshot = {
                            scope.launch { if (BoardApi.snapshotDelete(boardId)) pagesState.value = pagesState.value.filterNot { (it as? Page)?.boardSessionId == boardId } }
                        })
                    } else if (page.contentError != null) {
                        // A page that can't be read: ContactComposeKt.kt's GroupPageContent (the lock opens the
                        // explanation; Retry reloads through GroupPageActions, Group security opens the roster).
                        GroupPageContent(page, page.fromNickname ?: page.fromId, {
                            reloadPages(loadingPages, expandedAction, pagesState, group, pageRefreshRequest, scope, loadError)
                        }, null)
                    } else ListItem(
                        headlineContent = { Text(page.msg ?: localize("Encrypted content unavailable")) },
                        supportingContent = { Text((page.fromNickname ?: page.fromId) + " · " + StringResources.formatDateMinutes(page.tsA)) },
                    )
                }
            }
        } else {
            LazyColumn(Modifier.weight(1f)) {
                items(members.value, key = { it.safeId }) { member ->
                    ListItem(
                        headlineContent = { Text(member.nickname.ifEmpty { member.safeId }) },
                        supportingContent = { Text(if (member.isPending) localize("Invited") else localize(member.role.name.lowercase().replaceFirstChar { it.uppercase() })) },
                        modifier = Modifier.clickable {
                            selectedDetail.value = member
                            detailVisible.value = true
                        },
                    )
                }
            }
        }
    }
}
