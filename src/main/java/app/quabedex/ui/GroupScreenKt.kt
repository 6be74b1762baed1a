/*
 * Builds the screen for one group: a Scaffold with a top bar, action buttons and content, plus
 * sheets, dialogs and full-screen overlays that each appear only while their own boolean or
 * nullable state holder is set. Member, auth, session and page-update flows are collected as
 * state, so the screen recomposes as they change. The holders created here are handed to
 * GroupTopBar, GroupActionButtons, GroupScreenContent, SendPageSheet and the other child
 * composables, which share and flip them. Page history goes through reloadPages, which launches
 * the load on the screen's coroutine scope and clears the expanded action once the load returns.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FabPosition
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.exit.LocalBackHandler
import app.quabedex.board.BoardSessionMgr
import app.quabedex.board.BoardSnapshotScreen
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupAdminChecker
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.contacts.PagesViewModel
import app.quabedex.contacts.SendState as SendStatus
import app.quabedex.findme.FindMeMapScreen
import app.quabedex.findme.FindMeMapVM
import app.quabedex.models.Group
import app.quabedex.models.GroupMember
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.services.AuthMgr
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.HistoryRetentionSync
import app.quabedex.services.PageRefreshRequest
import app.quabedex.services.PageResponseUpdates
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

val DEFAULT_FLAGS: Int = 0
val highlightColor: Color = Color(0xFFFF9800)
val borderColor: Color = Color(0xFF2196F3)
private val dangerColor: Color = Color(0xFFF44336)

/**
 * The group parameter is the starting copy, and its id keys most remembered state. Switching to
 * another group therefore resets the tick, the load error, the expanded action and the refresh
 * request.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupScreen(
    group: Group,
    viewModel: GroupsViewModel,
    contactsVm: ContactsViewModel,
    pagesVm: PagesViewModel,
    modifierScope: Modifier,
    onBack: () -> Unit,
    uuid: UUID?,
) {
    val members = viewModel.members.collectAsState()
    // Recomputed only when the member list changes. For example, 5 members with 2 pending gives a
    // count of 3 for the top bar and content.
    val memberCount = remember(members.value) { members.value.count { !it.isPending } }
    val selected = contactsVm.selected.collectAsState()
    val dmMode = viewModel.state.collectAsState()
    // Prefer the latest copy of this group from the view model, if it has one.
    val currentGroup = viewModel.groupsFlow.collectAsState().value.firstOrNull { it.id == group.id } ?: group

    // Keyed on group.id only, so a new uuid for the same group does not rebuild this holder; the
    // effect below handles that case.
    val stateTick = remember(group.id) { mutableIntStateOf(if (uuid == null) 0 else 1) }
    LaunchedEffect(group.id, uuid) {
        // Each new non-null uuid for the same group sets the tick to 1 (the Security section); a
        // null uuid leaves it unchanged.
        if (uuid != null) stateTick.intValue = 1
    }
    val composeSheetVisible = remember { mutableStateOf(false) }

    val isLoggedIn = AuthMgr.isLoggedIn.collectAsState()
    val currUser = AuthMgr.currUser.collectAsState()
    // Only use the stored session when it belongs to the signed-in user.
    val session = AuthMgr.session?.takeIf { stored ->
        isLoggedIn.value && currUser.value?.id == stored.safeId
    }
    val loginTicket = AuthMgr.beginLogin()
    // The holder is rebuilt whenever the group, the session key or the login ticket changes.
    // DeliveryModeState gets a lambda that returns the roster login, or null when no matching
    // session exists.
    val deliveryModeHolder = remember(group.id, AuthSessionKey(session), loginTicket) {
        val login = if (session != null) GroupRosterLogin(session, loginTicket) else null
        DeliveryModeState { login }
    }
    // Lambdas created earlier read the latest holder through this, not the one captured when they
    // were built.
    val deliveryMode = rememberUpdatedState(deliveryModeHolder)
    // Recomputed only when the member list changes; AuthMgr.safeId is read at that moment.
    val isAdmin = remember(members.value) { GroupAdminChecker.isGroupAdmin(AuthMgr.safeId, members.value) }

    val showMenu = remember { mutableStateOf(false) }
    // sheetVisible shows the AlertDialog with deleteGroup = false, and dialogVisible shows the one
    // with deleteGroup = true.
    val sheetVisible = remember { mutableStateOf(false) }
    val dialogVisible = remember { mutableStateOf(false) }
    val detailVisible = remember { mutableStateOf(false) }
    val mapVisible = remember { mutableStateOf(false) }
    val selectedDetail = remember { mutableStateOf<GroupMember?>(null) }
    val showRenameDialog = remember { mutableStateOf(false) }
    val showInviteSheet = remember { mutableStateOf(false) }
    val boardSnapshotId = remember { mutableStateOf<Long?>(null) }

    val backHandlerSupported = LocalBackHandler.current != null
    val sendStatus = pagesVm.sendStateFlow.collectAsState()
    // When a back handler is provided, this closes both confirmation dialogs, the map and the
    // board snapshot on first composition and whenever support turns on. The menu, compose and
    // member detail sheets are left as they are.
    LaunchedEffect(backHandlerSupported) {
        if (backHandlerSupported) {
            sheetVisible.value = false
            dialogVisible.value = false
            mapVisible.value = false
            boardSnapshotId.value = null
        }
    }

    // Live PTT channel and board session of this group, if any.
    val pttSession = PttSessionMgr.activeSessions.collectAsState().value
        .firstOrNull { it.type == 1 && it.groupId == group.id }
    val boardSession = BoardSessionMgr.activeSessions.collectAsState().value
        .firstOrNull { it.type == 1 && it.groupId == group.id }

    // Starts empty and is filled by reloadPages. Unlike loadError and expandedAction, it is not
    // keyed on group.id, so it survives a group switch until the next load replaces it.
    val pagesState = remember { mutableStateOf<List<Any>>(emptyList()) }
    val retentionCutoffMs = HistoryRetentionSync.cutoff.collectAsState()
    val loadingPages = remember { mutableStateOf(false) }
    val loadError = remember(group.id) { mutableStateOf<String?>(null) }
    val expandedAction = remember(group.id) { mutableStateOf<Any?>(null) }
    val directoryActions = remember { mutableStateOf<Map<Any, Any>>(emptyMap()) }
    val scope = rememberCoroutineScope()
    val pageUpdateRevision = PageResponseUpdates.shared.revision.collectAsState()
    // One request per group. The DisposableEffect cancels it when the group changes and a new
    // request replaces it, or when the screen leaves composition.
    val pageRefreshRequest = remember(group.id) { PageRefreshRequest() }
    DisposableEffect(pageRefreshRequest) {
        onDispose { pageRefreshRequest.cancel() }
    }
    // Loads members once per group id; the members flow collected above then drives the count and
    // admin check.
    LaunchedEffect(group.id) {
        viewModel.loadMembers(group)
    }
    // Receives the group id as a string key, the reload callback and the current
    // PageResponseUpdates revision, so it sees each change of that revision.
    GroupHistoryLoadJob(
        group.id.toString(),
        { reloadPages(loadingPages, expandedAction, pagesState, group, pageRefreshRequest, scope, loadError) },
        revision = pageUpdateRevision.value,
    )
    // Initial load when the screen opens and again on each group switch.
    LaunchedEffect(group.id) {
        reloadPages(loadingPages, expandedAction, pagesState, group, pageRefreshRequest, scope, loadError)
    }

    Scaffold(
        modifier = modifierScope,
        topBar = { GroupTopBar(currentGroup, memberCount, onBack, showMenu) },
        floatingActionButton = {
            GroupActionButtons(
                stateTick, scope, group, mapVisible, showInviteSheet, showRenameDialog,
                isAdmin, pagesVm, currentGroup, composeSheetVisible,
            )
        },
        floatingActionButtonPosition = FabPosition.End,
    ) { padding ->
        GroupScreenContent(
            padding, pttSession, boardSession, currentGroup, viewModel, group, scope, expandedAction,
            pageRefreshRequest, stateTick, contactsVm, memberCount, pagesState, retentionCutoffMs, dmMode,
            loadingPages, directoryActions, boardSnapshotId, members, selected, selectedDetail, detailVisible, loadError,
        )
    }

    if (composeSheetVisible.value) {
        // Any status other than IDLE counts as sending.
        val sending = sendStatus.value != SendStatus.IDLE
        val sendingState = rememberUpdatedState(sending)
        // The sheet can't be swiped away while a page is being sent.
        val sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
            confirmValueChange = { it != SheetValue.Hidden || !sendingState.value },
        )
        // Dismiss requests are ignored while sending, so tapping outside or pressing back cannot
        // close the sheet either. For example, with status IDLE a swipe down hides it, while any
        // other status makes confirmValueChange reject Hidden.
        ModalBottomSheet(
            onDismissRequest = {
                if (!sendingState.value) composeSheetVisible.value = false
            },
            sheetState = sheetState,
        ) {
            SendPageSheet(
                currentGroup, pagesVm, deliveryModeHolder, stateTick, deliveryMode, scope, expandedAction,
                pageRefreshRequest, group, composeSheetVisible, loadingPages, pagesState, loadError,
            )
        }
    }

    // Composed after the Scaffold, so it draws on top of it. Its close callback clears mapVisible.
    if (mapVisible.value) {
        Box(modifierScope.fillMaxSize()) {
            FindMeMapScreen(FindMeMapVM.Mode.Group(group.id), group.name, { mapVisible.value = false })
        }
    }

    if (showMenu.value) {
        ModalBottomSheet(onDismissRequest = { showMenu.value = false }) {
            GroupMenuSheet(currentGroup, viewModel, members, showMenu, sheetVisible, dialogVisible)
        }
    }

    if (sheetVisible.value) {
        AlertDialog(
            onDismissRequest = { sheetVisible.value = false },
            confirmButton = { GroupDialogConfirmButton(viewModel, group, onBack, sheetVisible, deleteGroup = false) },
            dismissButton = { GroupDialogDismissButton(sheetVisible) },
            title = { GroupDialogTitle(deleteGroup = false) },
            text = { GroupDialogText(deleteGroup = false) },
        )
    }

    if (dialogVisible.value) {
        AlertDialog(
            onDismissRequest = { dialogVisible.value = false },
            confirmButton = { GroupDialogConfirmButton(viewModel, group, onBack, dialogVisible, deleteGroup = true) },
            dismissButton = { GroupDialogDismissButton(dialogVisible) },
            title = { GroupDialogTitle(deleteGroup = true) },
            text = { GroupDialogText(deleteGroup = true) },
        )
    }

    // Both values must be set for the sheet to show, and dismissing clears both so a stale member
    // is not reopened.
    if (detailVisible.value && selectedDetail.value != null) {
        ModalBottomSheet(
            onDismissRequest = {
                detailVisible.value = false
                selectedDetail.value = null
            },
        ) {
            MemberDetailSheet(group, viewModel, selectedDetail, detailVisible)
        }
    }

    // A non-null id shows the snapshot screen; its close callback resets the id to null.
    boardSnapshotId.value?.let { snapshotId ->
        BoardSnapshotScreen(snapshotId, { boardSnapshotId.value = null })
    }
}

/**
 * Returns at once, and the work runs in a coroutine on scope. When scope comes from
 * rememberCoroutineScope, leaving composition cancels any load still running.
 */
internal fun reloadPages(
    loadingPages: MutableState<Boolean>,
    expandedAction: MutableState<Any?>,
    pagesState: MutableState<List<Any>>,
    group: Group,
    pageRefreshRequest: PageRefreshRequest,
    scope: CoroutineScope,
    loadError: MutableState<String?>,
) {
    scope.launch {
        // The load runs as ui/GroupHistoryLoadJob.kt's job: an error keeps the loaded pages and shows its message.
        groupHistoryLoadJob(pageRefreshRequest, loadingPages, loadError, group, pagesState)(this)
        // Runs only after the load returns, so an expanded action stays open during loading. If
        // the load throws, this line is skipped.
        expandedAction.value = null
    }
}
