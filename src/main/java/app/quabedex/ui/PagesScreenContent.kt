/*
 * Returns the composable body for a padded screen: a tab row, then content chosen by selectedTab.
 * All state lives in MutableState parameters owned by the caller; composition reads them and the
 * callbacks write them, which triggers recomposition. Loading, searching, marking pages seen,
 * deleting and leaving sessions run as coroutines in the given scope. Member changes and page
 * loads go through GroupVM, and searches go through refreshRequest.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quabedex.board.BoardActiveCard
import app.quabedex.board.BoardActiveSession
import app.quabedex.models.Group
import app.quabedex.models.GroupRole
import app.quabedex.models.Page
import app.quabedex.ptt.PttActiveCard
import app.quabedex.ptt.PttActiveSession
import app.quabedex.services.PageRefreshRequest
import app.quabedex.services.keptAfterRetention
import app.quabedex.ui.theme.AccentColor
import app.quabedex.ui.viewmodels.GroupMembersVM
import app.quabedex.ui.viewmodels.GroupVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Group screen content: tab 0 shows the page history, tab 1 the members.
 */
private fun fromViewModel(
    pttSession: PttActiveSession?,
    boardSession: BoardActiveSession?,
    memberGroup: Group,
    groupVM: GroupVM,
    group: Group,
    scope: CoroutineScope,
    searchQuery: MutableState<String>,
    refreshRequest: PageRefreshRequest,
    selectedTab: MutableIntState,
    memberActions: GroupMembersVM,
    badgeCount: Int,
    localPages: MutableState<List<Page>>,
    retentionMillis: MutableState<Long>,
    loading: MutableState<Boolean>,
    refreshing: MutableState<Boolean>,
    selectedIds: MutableState<Set<Long>>,
    openedPage: MutableState<Page?>,
    members: MutableState<List<*>>,
    invitations: MutableState<List<*>>,
    pendingMemberId: MutableState<String?>,
    showMemberDialog: MutableState<Boolean>,
): @Composable (PaddingValues) -> Unit = { paddingValues ->
    Column(Modifier.fillMaxSize().padding(paddingValues)) {
        TabRow(
            selectedTabIndex = selectedTab.intValue,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = AccentColor,
        ) {
            // PagesTabs receives the same selectedTab state that drives the index above, plus the
            // badge count.
            PagesTabs(badgeCount, selectedTab)
        }
        // Any index other than 0 or 1 renders nothing below the tabs.
        when (selectedTab.intValue) {
            0 -> {
                // Each active-session card is shown only when its session is non-null, and its
                // leave action runs in a coroutine launched from scope rather than during
                // composition.
                if (pttSession != null) {
                    PttActiveCard(pttSession, { scope.launch { groupVM.leavePtt(group, pttSession) } })
                }
                if (boardSession != null) {
                    BoardActiveCard(boardSession, { scope.launch { groupVM.leaveBoard(group, boardSession) } })
                }
                // The retention filter is reapplied on every recomposition, so a change to either
                // localPages or retentionMillis updates the visible list.
                val visible = keptAfterRetention(localPages.value, retentionMillis.value)
                val query = searchQuery.value
                // The list counts as busy while either the initial load or a refresh is running.
                val busy = loading.value || refreshing.value
                val selected = selectedIds.value
                // Moderation here depends on memberGroup's role, whereas the member tab checks
                // groupVM.currentUserRole().
                val canModerate = memberGroup.role == GroupRole.ADMIN || memberGroup.role == GroupRole.OWNER
                ConfideHistoryList(
                    visible,
                    query,
                    busy,
                    selected,
                    {
                        scope.launch {
                            refreshing.value = true
                            // The refresh reads searchQuery at launch time, not the value captured
                            // during composition.
                            localPages.value = groupVM.loadPages(group, searchQuery.value, refreshRequest)
                            refreshing.value = false
                        }
                    },
                    { id: Long ->
                        selectedIds.value = if (id in selectedIds.value) selectedIds.value - id else selectedIds.value + id
                    },
                    { newQuery: String ->
                        searchQuery.value = newQuery
                        // Changing the query discards the selection, since the selected ids may be
                        // missing from the new results.
                        selectedIds.value = emptySet()
                        scope.launch {
                            refreshing.value = true
                            val pages = refreshRequest.load(group, newQuery)
                            // Results apply only if the query is still the latest one. If the user
                            // types "a" and then "ab", and the search for "a" returns last, its
                            // pages are dropped and refreshing stays true until the "ab" search
                            // completes.
                            if (searchQuery.value == newQuery) {
                                localPages.value = pages
                                refreshing.value = false
                            }
                        }
                    },
                    { page: Page ->
                        openedPage.value = page
                        // The page opens at once, and marking it seen follows in a coroutine that
                        // updates localPages.
                        scope.launch { markPageSeen(page, localPages) }
                    },
                    canModerate,
                    { page: Page -> scope.launch { deletePage(page, localPages) } },
                    { selectedTab.intValue = 1 },
                )
            }
            1 -> {
                // Management requires the current role's value to be at least ADMIN's, and a null
                // role denies it. The owner flag requires exactly OWNER.
                MemberList(
                    group.id,
                    members.value,
                    invitations.value,
                    group.mode,
                    loading.value,
                    groupVM.currentUserRole().let { it != null && it.value >= GroupRole.ADMIN.value },
                    groupVM.currentUserRole() == GroupRole.OWNER,
                    memberActions,
                    { groupVM.inviteMembers(group) },
                    { safeId: String -> groupVM.removeMember(group, safeId) },
                    { safeId: String -> groupVM.revokeInvite(group, safeId) },
                    { safeId: String, role: GroupRole -> groupVM.setMemberRole(group, safeId, role) },
                    { safeId: String ->
                        pendingMemberId.value = safeId
                        // The id is stored alongside the dialog flag so the dialog can tell which
                        // member it is for.
                        showMemberDialog.value = true
                    },
                )
            }
            else -> {}
        }
    }
}
