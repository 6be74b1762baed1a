/*
 * Renders the groups screen from the groups view model's flows: it shows either the selected
 * group's detail screen or a scaffold with a search top bar, an add button and the filtered group
 * list. rememberGroupSecurityState keeps the selection saveable. It also re-applies navigation
 * requests as groups load, reporting a consumed request or a missing group back to the caller. A
 * request must be current, and either presented already or the screen manually refreshed, before
 * its selection is shown. GroupItem and PendingInviteItem draw single rows.
 */
package app.quabedex.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.FabPosition
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.contacts.PagesViewModel
import app.quabedex.i18n.localized
import app.quabedex.models.Group
import app.quabedex.models.PendingGroupInvite
import app.quabedex.services.GroupSecurityNavigation
import app.quabedex.ui.BackNavigation
import app.quabedex.ui.rememberGroupActions
import app.quabedex.ui.showToast

const val NONE: Int = 0

val AccentBlue = Color(0xFF2196F3)
val AccentOrange = Color(0xFFFF9800)

/**
 * Group list screen with security navigation, plus the group and pending invite rows.
 */

@Composable
fun GroupSecurityScreen(
    viewModel: GroupsViewModel,
    contactsVM: ContactsViewModel,
    pVM: PagesViewModel,
    groupId: Int,
    modifier: Modifier,
    initialNav: GroupSecurityNavigation.Request?,
    onNavConsumed: (GroupSecurityNavigation.Request) -> Unit,
    isManualRefresh: Boolean,
)
{
    val focusManager = LocalFocusManager.current
    // Each collected flow recomposes the screen whenever the view model publishes a new value.
    val groups by viewModel.groups.collectAsState()
    val loading by viewModel.isLoading.collectAsState()
    val invites by viewModel.invites.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()
    val isBusy by viewModel.isBusy.collectAsState()
    val listState = rememberLazyListState()
    // Captured by the missing callback below, which shows it as a toast when a requested group
    // isn't in the list.
    val notFoundText = localized("Group not found")

    // Reset scrolls the list back to its first item; consume and missing report the outcome of a
    // navigation request to the caller.
    val state = rememberGroupSecurityState(
        groups = groups,
        groupId = groupId,
        request = initialNav,
        loading = loading,
        consume = onNavConsumed,
        missing = { showToast(notFoundText) },
        isActive = isManualRefresh,
        reset = { listState.scrollToItem(0) },
    )

    // Only a fresh, still-current navigation request triggers the view model effect
    val openedFromNav = !loading && isManualRefresh && initialNav != null && initialNav.current()
    // Keyed only on the request, so the block keeps the openedFromNav value from its launch. A
    // later change to loading or isManualRefresh doesn't relaunch it, and the refresh happens only
    // if the condition held when the request arrived.
    LaunchedEffect(initialNav) {
        if (openedFromNav) {
            viewModel.refreshGroups()
        }
    }

    // These use plain remember, so search and top bar mode reset on configuration change, unlike
    // the saveable selection.
    var searchOpen by remember { mutableStateOf(false) }
    var topBarMode by remember { mutableIntStateOf(0) }
    var searchQuery by remember { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    // Recomputed only when groups or the query change. A blank or whitespace-only query keeps the
    // full list; otherwise names are matched as case-insensitive substrings, so "te" keeps "Team"
    // and "Site".
    val filteredGroups = remember(groups, searchQuery) {
        if (searchQuery.isBlank()) {
            groups
        } else {
            groups.filter { group ->
                group.name.contains(searchQuery, ignoreCase = true)
            }
        }
    }

    // A local copy, so the stale-request check below can hide the detail without changing the
    // remembered state.
    var selected: Group? = state.selectedGroup
    val pending = state.request
    // A stale request, or one not yet presented while the screen is inactive, hides the detail
    if (pending != null && (!pending.current() || !isManualRefresh && !pending.presented)) {
        selected = null
    }

    // Back is intercepted only while a detail is shown, and then it clears the selection instead
    // of leaving the screen.
    BackNavigation(
        enabled = selected != null
    ) {
        state.close()
    }

    if (selected != null) {
        // Runs after each composition that shows the detail, so the request is marked presented
        // only once the detail has actually been composed.
        SideEffect {
            state.markPresented()
        }
        GroupDetailScreen(
            selected,
            viewModel,
            contactsVM,
            pVM,
            modifier,
            { state.close() },
            state.detailKey
        )
        // Returning early skips the list scaffold entirely while a detail screen is visible.
        return
    }

    val groupActions = rememberGroupActions()
    Scaffold(
        modifier = modifier,
        topBar = {
            GroupsTopBar(
                searchOpen = searchOpen,
                onSearchOpenChange = { searchOpen = it },
                query = searchQuery,
                onQueryChange = { searchQuery = it },
                focusRequester = focusRequester,
                keyboardController = keyboardController,
                focusManager = focusManager,
                viewModel = viewModel,
                mode = topBarMode,
                onModeChange = { topBarMode = it },
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { groupActions.show() }) {
                Icon(Icons.Default.Add, contentDescription = null)
            }
        },
        floatingActionButtonPosition = FabPosition.End,
        content = { padding ->
            GroupsContent(
                padding = padding,
                viewModel = viewModel,
                contactsVM = contactsVM,
                focusManager = focusManager,
                errorMessage = errorMessage,
                listState = listState,
                groupActions = groupActions,
                openedFromNav = openedFromNav,
                invites = invites,
                isBusy = isBusy,
                groups = filteredGroups,
                state = state,
            )
        }
    )
}

/**
 * Builds the selection state and wires up two effects. One resolves a saved selection whenever
 * loading or the group list changes. The other re-runs applyNavigation whenever the target id,
 * request, active flag, loading flag or groups change.
 */
@Composable
private fun rememberGroupSecurityState(
    groups: List<Group>,
    groupId: Int,
    request: GroupSecurityNavigation.Request?,
    loading: Boolean,
    consume: (GroupSecurityNavigation.Request) -> Unit,
    missing: () -> Unit,
    isActive: Boolean,
    reset: suspend () -> Unit,
): GroupSecurityState {
    // Only the selected group's id is saved, or null when nothing is selected, and the state is
    // rebuilt from that id; restoreSelection later matches it against the loaded groups.
    val state = rememberSaveable(
        saver = Saver<GroupSecurityState, Int>(
            save = { it.selectedGroup?.id },
            restore = { GroupSecurityState(it) }
        )
    ) {
        GroupSecurityState()
    }

    LaunchedEffect(loading, groups) {
        state.restoreSelection(groups, loading)
    }

    // Seeded from the first groupId only, because remember has no key, and handed to
    // applyNavigation as mutable state.
    val pendingGroupId = remember { mutableIntStateOf(groupId) }
    // A change in any key cancels the running effect and starts applyNavigation again with the
    // latest values; the consume, missing and reset lambdas are those captured at that launch.
    LaunchedEffect(groupId, request, isActive, loading, groups) {
        state.applyNavigation(
            isActive,
            groupId,
            request,
            consume,
            loading,
            groups,
            missing,
            reset,
            pendingGroupId
        )
    }
    return state
}

/**
 * Clickable row showing the group's name, with its id as supporting text and a trailing arrow.
 */
@Composable
fun GroupItem(
    group: Group,
    onClick: () -> Unit,
) {
    ListItem(
        headlineContent = { Text(group.name) },
        modifier = Modifier.clickable(onClick = onClick),
        supportingContent = { Text(group.id.toString()) },
        leadingContent = { Icon(Icons.Default.AccountCircle, contentDescription = null) },
        trailingContent = { Icon(Icons.Default.KeyboardArrowRight, contentDescription = null) },
    )
}

/**
 * Row for a pending invite showing the group and inviter names, with decline and accept buttons in
 * that order at the end.
 */
@Composable
fun PendingInviteItem(
    invite: PendingGroupInvite,
    onAccept: () -> Unit,
    onDecline: () -> Unit,
) {
    ListItem(
        headlineContent = { Text(invite.groupName) },
        supportingContent = { Text(invite.inviterName) },
        leadingContent = { Icon(Icons.Default.Email, contentDescription = null) },
        trailingContent = {
            Row {
                IconButton(onClick = onDecline) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }
                IconButton(onClick = onAccept) {
                    Icon(Icons.Default.Check, contentDescription = null)
                }
            }
        },
    )
}
