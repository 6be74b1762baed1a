/*
 * Renders one group's screen from state holders that the caller passes in. GroupContent stores
 * them, and its invoke function reads them on each composition. While the loading flag is true it
 * draws only the member section; otherwise it draws a tab row and, under it, the content for the
 * selected tab. The callbacks for the child panels are built from the same state holders and
 * wrapped in remember, so they survive recomposition and are rebuilt only when their keys change.
 */
package app.quabedex.ui2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quabedex.board.BoardActiveCard
import app.quabedex.board.BoardActiveSession
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.models.Group
import app.quabedex.models.GroupMember
import app.quabedex.models.GroupRole
import app.quabedex.models.Page
import app.quabedex.ptt.PttActiveCard
import app.quabedex.ptt.PttActiveSession
import app.quabedex.services.PageRefreshRequest
import app.quabedex.services.keptAfterRetention
import kotlinx.coroutines.CoroutineScope

/**
 * Takes state holders rather than plain values, so invoke sees changes made elsewhere when it
 * recomposes. group feeds the loading-time member section and the retry flag, while selectedGroup
 * feeds the callbacks and the member panel.
 */
internal class GroupContent(
    private val group: Group,
    private val member: GroupsViewModel,
    private val loading: MutableState<Boolean>,
    private val members: MutableState<List<GroupMember>>,
    private val roleState: MutableState<GroupRole?>,
    private val retryState: MutableState<Boolean>,
    private val pttSession: PttActiveSession?,
    private val boardSession: BoardActiveSession?,
    private val selectedGroup: Group,
    private val host: CoroutineScope,
    private val searchQuery: MutableState<String>,
    private val refreshRequest: PageRefreshRequest,
    private val pendingState: MutableState<Boolean>,
    private val tabIndex: MutableIntState,
    private val theme: ContactsViewModel,
    private val initialTab: Int,
    private val pages: MutableState<List<Page>>,
    private val retentionMillis: MutableState<Long>,
    private val showActions: MutableState<Boolean>,
    private val hasPending: MutableState<Boolean>,
    private val selectedPages: MutableState<Set<Long>>,
    private val history: MutableState<List<GroupMember>>,
) {
    /**
     * Because this is an operator invoke, an instance is called like a composable function, as
     * content(padding), and both branches apply that padding.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        when {
            // Admin rights are decided by numeric role value, so any role at or above ADMIN
            // counts, and a null role gives false. The two StateSetter instances are remembered
            // without keys, so they keep the first roleState and retryState they saw while this
            // call stays in the composition.
            loading.value -> drawMemberSection(
                group = group,
                members = members.value,
                viewModel = member,
                isAdmin = member.currentUserRole()?.value?.let { it >= GroupRole.ADMIN.value } ?: false,
                currentUserIsOwner = member.currentUserRole() == GroupRole.OWNER,
                isOwner = member.currentUserRole() == GroupRole.OWNER,
                roleState = remember { StateSetter(roleState, 15) },
                showRetryPicker = remember { StateSetter(retryState, 16) },
                modifier = Modifier.fillMaxSize().padding(paddingValues),
            )
            else -> Column(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
                // The row highlights tabIndex.intValue, the same value the when below switches on,
                // so the highlight and the content stay in step.
                TabRow(
                    selectedTabIndex = tabIndex.intValue,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    containerColor = MaterialTheme.colorScheme.surface,
                    contentColor = ThemeColors.accent,
                ) {
                    // GroupTabs gets the MutableIntState itself, not its value, so it can change
                    // the selection that drives the content below.
                    GroupTabs(initialTab, tabIndex)
                }
                // Tab 0 shows the active sessions and page history, tab 1 the member panel.
                when (tabIndex.value) {
                    // Any index other than 0 or 1 leaves the area below the tab row empty.
                    0 -> {
                        // Each session card appears only when its session is non-null, and both
                        // can show at once above the history panel. The callback is keyed on its
                        // session, so a new session gets a fresh DispatchAction.
                        if (pttSession != null)
                            PttActiveCard(
                                session = pttSession,
                                callback = remember(host, pttSession, member, selectedGroup) { DispatchAction(host, pttSession, member, selectedGroup, 8) },
                            )
                        if (boardSession != null)
                            BoardActiveCard(
                                session = boardSession,
                                callback = remember(host, boardSession, member, selectedGroup) { DispatchAction(host, boardSession, member, selectedGroup, 9) },
                            )
                        // Pages pass through keptAfterRetention with the current retention span
                        // before display. Selection mode is on when either flag is set; for
                        // example, showActions false and hasPending true still gives true. Retry
                        // is offered only when the group's own role is exactly ADMIN or OWNER.
                        drawHistoryPanel(
                            pages = keptAfterRetention(pages.value, retentionMillis.value),
                            query = searchQuery.value,
                            isSelecting = showActions.value || hasPending.value,
                            selectedIds = selectedPages.value,
                            onRefresh = remember(member, selectedGroup, host, searchQuery, refreshRequest) {
                                // hasPending and pages are handed over as state holders but are
                                // not remember keys, so changing their values does not rebuild
                                // this lambda.
                                ContactRefreshLambda(member, selectedGroup, host, refreshRequest, hasPending, searchQuery, pages)
                            },
                            onToggleSelect = remember { GroupCallback(selectedPages, 18) },
                            onPending = remember(host, searchQuery, refreshRequest, selectedGroup) {
                                // Like onRefresh, this handler gets selectedPages, hasPending and
                                // pages as holders that are not among its keys.
                                PageResultHandler(selectedPages, host, refreshRequest, hasPending, searchQuery, selectedGroup, pages)
                            },
                            onSelect = remember(host, pendingState) { PageSelectCallback(host, pages, pendingState, 0) },
                            retryEnabled = group.role == GroupRole.ADMIN || group.role == GroupRole.OWNER,
                            onPlay = remember(host) { LambdaDispatcher(host, pages, 4) },
                            onSwipeLeft = remember(tabIndex) { ConfigCallback(tabIndex, 1) },
                        )
                    }
                    // Here isSelecting follows showActions alone, without hasPending. The panel's
                    // viewModel is theme, the ContactsViewModel, not the GroupsViewModel held in
                    // member. onPriority is a bound method reference, not wrapped in remember.
                    1 -> drawMemberPanel(
                        groupId = selectedGroup.id,
                        members = members.value,
                        history = history.value,
                        groupMode = selectedGroup.mode,
                        isSelecting = showActions.value,
                        isAdmin = member.currentUserRole()?.value?.let { it >= GroupRole.ADMIN.value } ?: false,
                        isOwner = member.currentUserRole() == GroupRole.OWNER,
                        viewModel = theme,
                        onLeave = remember(member, selectedGroup) { GroupActionHandler(member, selectedGroup, 0) },
                        onDismiss = remember(member, selectedGroup) { GroupNameCallback(member, selectedGroup, 0) },
                        onKick = remember(member, selectedGroup) { GroupNameCallback(member, selectedGroup, 1) },
                        onTransfer = remember(member, selectedGroup) { ActionCallback(member, selectedGroup, 23) },
                        onPriority = member::beginPriority,
                        retryPicker = { MemberRetryPicker(selectedGroup, member) },
                    )
                }
            }
        }
    }
}
