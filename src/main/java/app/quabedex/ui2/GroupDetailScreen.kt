/*
 * Shows one group's detail screen in Compose. The screen has a scaffold with the group's name and
 * approved-member count and a body handed to GroupDetailContent. Above that it can show a page
 * composer sheet, leave and delete dialogs, a live map and a board snapshot. State comes from the
 * groups, contacts and pages view models and from shared managers for auth, push-to-talk and board
 * sessions. Pages are fetched through a per-group PageRefreshRequest. Back presses close the
 * topmost overlay first, then the roster. Leaving the screen releases the roster login, cancels
 * the page request and clears the view model's group state.
 */
package app.quabedex.ui2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FabPosition
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import app.quabedex.board.BoardSessionMgr
import app.quabedex.board.BoardSnapshotScreen
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupAdminChecks
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.contacts.PageSendState
import app.quabedex.contacts.PagesViewModel
import app.quabedex.findme.FindMeMapScreen
import app.quabedex.findme.FindMeMapVM
import app.quabedex.models.Group
import app.quabedex.models.Page
import app.quabedex.models.PageResponse
import app.quabedex.pages.RevisionRefreshEffect
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.HistoryRetentionSync
import app.quabedex.services.LoginTicket
import app.quabedex.services.PageRefreshRequest
import app.quabedex.services.PageResponseUpdates
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * Detail screen for a single group.
 */

val DefaultTabIndex = 0

// ── Colours ──────────────────────────────────────────────────────────────
val Accent = Color(0xFFFF9800)
val Muted = Color(0xFF2196F3)
private val Danger = Color(0xFFF44336)

/**
 * The members, groups, tokens, contacts and session flows are collected here, so any emission
 * recomposes the whole screen. The group parameter is only a fallback: when the view model's list
 * holds an entry with the same id, that fresher copy is shown instead, and the title uses its
 * name.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupDetailScreen(
    group: Group,
    viewModel: GroupsViewModel,
    contactsVM: ContactsViewModel,
    pagesVM: PagesViewModel,
    modifier: Modifier,
    onBack: () -> Unit,
    focusPageId: UUID?
) {
    val members by viewModel.members.collectAsState()
    // Pending members are left out of the count shown in the title. For example, five members with
    // two pending shows 3.
    val approvedCount = remember(members) { members.count { !it.isPending } }
    val contacts by contactsVM.contacts.collectAsState()
    val tokens by viewModel.tokens.collectAsState()

    // Prefer the freshest copy of the group from the view model
    val currentGroup = viewModel.groups.collectAsState().value.firstOrNull { it.id == group.id } ?: group

    // Keyed by group id, so opening another group starts again from tab 0, or from tab 1 when a
    // page is to be focused.
    var selectedTab by rememberSaveable(group.id) {
        mutableIntStateOf(if (focusPageId != null) 1 else 0)
    }
    // A later focusPageId for the same group has no effect on the saved initial value, so this
    // effect moves the tab to 1 whenever a non-null focus id arrives.
    LaunchedEffect(group.id, focusPageId) {
        if (focusPageId != null) selectedTab = 1
    }

    var showComposer by rememberSaveable(group.id) { mutableStateOf(false) }

    // Only reuse the stored session when it belongs to the logged-in user
    val isLoggedIn by AuthMgr.isLoggedIn.collectAsState()
    val currUser by AuthMgr.currUser.collectAsState()
    val storedSession = AuthMgr.session
    // A stored session is used only if the user is logged in and the current user's id equals the
    // session's safeId. In any other case the holder below produces a null login.
    val session: AuthSession? =
        if (storedSession != null && isLoggedIn && currUser?.id == storedSession.safeId) storedSession else null
    val ticket: LoginTicket = AuthMgr.beginLogin()
    val sessionKey = RosterSessionKey(session)
    // The holder is rebuilt whenever the group, the session key or the ticket differs from the
    // previous composition. Each rebuild disposes the previous holder through the effect below.
    val rosterLogin = remember(group.id, sessionKey, ticket) {
        val login = if (session != null) GroupRosterLogin(session, ticket) else null
        RosterLoginHolder { login }
    }
    // The holder's login is released when the holder is replaced or the screen leaves.
    DisposableEffect(rosterLogin) {
        onDispose { rosterLogin.release() }
    }
    val currentRosterLogin by rememberUpdatedState(rosterLogin)

    // Recomputed only when the member list changes, using whatever AuthMgr.safeId is at that
    // moment.
    val isAdmin = remember(members) { GroupAdminChecks.isAdmin(AuthMgr.safeId, members) }

    var showRoster by rememberSaveable(group.id) { mutableStateOf(false) }
    var showLeaveDialog by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    var showMap by rememberSaveable(group.id) { mutableStateOf(false) }
    var menuExpanded by remember { mutableStateOf(false) }
    var adminMenuExpanded by remember { mutableStateOf(false) }
    var snapshotBoardId by rememberSaveable(group.id) { mutableStateOf<Long?>(null) }

    val isInspectionMode = LocalInspectionMode.current
    val sendState by pagesVM.sendState.collectAsState()
    // Outside preview mode, the first composition clears the leave and delete dialogs, the map and
    // the board snapshot. As a result, saved values of showMap and snapshotBoardId restored by
    // rememberSaveable do not reopen those overlays.
    LaunchedEffect(isInspectionMode) {
        if (!isInspectionMode) {
            showLeaveDialog = false
            showDeleteDialog = false
            showMap = false
            snapshotBoardId = null
        }
    }

    // Picks the first session of type 1 bound to this group, or null if none matches. The board
    // session below is chosen the same way.
    val activePttSession = PttSessionMgr.activeSessions.collectAsState().value
        .firstOrNull { it.type == 1 && it.groupId == group.id }
    val activeBoardSession = BoardSessionMgr.activeSessions.collectAsState().value
        .firstOrNull { it.type == 1 && it.groupId == group.id }

    // Not keyed by group id, unlike loadError, so pages from a previous group stay visible until a
    // reload replaces them.
    var pages by remember { mutableStateOf(emptyList<Page>()) }
    val retentionCutoff by HistoryRetentionSync.cutoff.collectAsState()
    var isLoading by remember { mutableStateOf(false) }
    var loadError by remember(group.id) { mutableStateOf<String?>(null) }
    var pageResponses by remember { mutableStateOf(emptyMap<UUID, PageResponse>()) }
    val scope = rememberCoroutineScope()

    val responseRevision by PageResponseUpdates.shared.revision.collectAsState()

    // One request object per group id. Disposing it, on a group change or on leaving the screen,
    // cancels any load still in flight.
    val request = remember(group.id) { PageRefreshRequest() }
    DisposableEffect(request) {
        onDispose { request.cancel() }
    }

    LaunchedEffect(group.id) {
        viewModel.loadMembers(group)
    }

    // Runs in the screen's coroutine scope. Success replaces pages. Failure keeps the old pages
    // and stores the exception message, which may be null. isLoading is cleared in both cases
    // because runCatching does not rethrow.
    fun reloadPages() {
        scope.launch {
            isLoading = true
            loadError = null
            runCatching { request.loadGroupPages(group.id) }
                .onSuccess { pages = it }
                .onFailure { loadError = it.message }
            isLoading = false
        }
    }

    // Ties reloads to the shared response revision, so a change in PageResponseUpdates can trigger
    // reloadPages for this group.
    RevisionRefreshEffect(group.id.toString(), ::reloadPages, revision = responseRevision)

    LaunchedEffect(group.id) {
        reloadPages()
    }

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text("${currentGroup.name} ($approvedCount)") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    TextButton(onClick = { showRoster = !showRoster }) {
                        Text("Members")
                    }
                }
            )
        },
        floatingActionButton = {
            if (isAdmin && !showMap && !showRoster) {
                FloatingActionButton(onClick = { showComposer = true }) {
                    Icon(Icons.Filled.Add, contentDescription = null)
                }
            }
        },
        floatingActionButtonPosition = FabPosition.End
    ) { padding ->
        GroupDetailContent(
            modifier = Modifier.padding(padding),
            group = currentGroup,
            groupId = group.id,
            viewModel = viewModel,
            contactsVM = contactsVM,
            members = members,
            contacts = contacts,
            tokens = tokens,
            approvedCount = approvedCount,
            selectedTab = selectedTab,
            onTabSelected = { selectedTab = it },
            showRoster = showRoster,
            activePttSession = activePttSession,
            activeBoardSession = activeBoardSession,
            pages = pages,
            pageResponses = pageResponses,
            isLoading = isLoading,
            loadError = loadError,
            retentionCutoff = retentionCutoff,
            onLeaveGroup = { showLeaveDialog = true },
            onDeleteGroup = { showDeleteDialog = true },
            onOpenBoardSnapshot = { snapshotBoardId = it },
            onRefresh = ::reloadPages
        )
    }

    // While sendState is anything other than IDLE, both the hide transition and the dismiss
    // request are refused. The rememberUpdatedState wrapper lets the confirmValueChange lambda,
    // captured when the sheet state was created, see the current sending flag.
    if (showComposer) {
        // While a page is being sent the sheet cannot be dismissed
        val isSending = sendState != PageSendState.IDLE
        val isSendingState = rememberUpdatedState(isSending)
        val sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
            confirmValueChange = { it != SheetValue.Hidden || !isSendingState.value }
        )
        ModalBottomSheet(
            onDismissRequest = {
                if (!isSendingState.value) {
                    rosterLogin.release()
                    showComposer = false
                }
            },
            sheetState = sheetState,
            sheetGesturesEnabled = !isSending
        ) {
            // After a successful send the login is released, the sheet closes, the tab moves to 1
            // and the page list reloads, so the new page shows up there.
            PageComposerSheet(
                group = currentGroup,
                pagesVM = pagesVM,
                rosterLogin = currentRosterLogin,
                onSent = {
                    rosterLogin.release()
                    showComposer = false
                    selectedTab = 1
                    reloadPages()
                }
            )
        }
    }

    // The snapshot takes precedence over the map. The roster is not an overlay and is handled
    // separately by the back handler.
    val overlay = when {
        snapshotBoardId != null -> GroupOverlay.BOARD_SNAPSHOT
        showMap -> GroupOverlay.LIVE_MAP
        else -> null
    }
    // Enabled only while something can be closed. Example: with a snapshot, the map and the roster
    // all open, the first back clears the snapshot, the second closes the map and the third hides
    // the roster.
    BackHandler(overlay != null || showRoster) {
        when (overlay) {
            GroupOverlay.BOARD_SNAPSHOT -> snapshotBoardId = null
            GroupOverlay.LIVE_MAP -> showMap = false
            null -> showRoster = false
        }
    }

    // Runs on first composition as well as on each toggle, so the view model always learns the
    // roster's starting visibility.
    LaunchedEffect(showRoster) {
        viewModel.setRosterVisible(showRoster)
    }

    // Any change of tab, including the first composition, drops the view model's current
    // selection.
    LaunchedEffect(selectedTab) {
        viewModel.clearSelection()
    }

    DisposableEffect(group.id) {
        onDispose { viewModel.clearGroupState() }
    }

    // Drawn after the scaffold in a full-size box so it covers the detail content. Its close
    // callback only clears showMap.
    if (showMap) {
        Box(Modifier.fillMaxSize()) {
            FindMeMapScreen(
                FindMeMapVM.Mode.Group(group.id),
                group.name,
                { showMap = false }
            )
        }
    }

    // The dialog closes before the view model acts on the group parameter, then onBack leaves the
    // screen. The delete dialog below follows the same order.
    if (showLeaveDialog) {
        AlertDialog(
            onDismissRequest = { showLeaveDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showLeaveDialog = false
                    viewModel.leaveGroup(group)
                    onBack()
                }) { Text("Leave") }
            },
            dismissButton = {
                TextButton(onClick = { showLeaveDialog = false }) { Text("Cancel") }
            },
            title = { Text("Leave group?") },
            text = { Text("You will stop receiving pages from this group.") }
        )
    }

    if (showDeleteDialog) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteDialog = false
                    viewModel.deleteGroup(group)
                    onBack()
                }) { Text("Delete") }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) { Text("Cancel") }
            },
            title = { Text("Delete group?") },
            text = { Text("This group will be removed for all members.") }
        )
    }

    // Composed last, so the snapshot draws above the map and the scaffold. Its close callback
    // clears the board id, which also removes it from the back-handler chain.
    snapshotBoardId?.let { boardId ->
        BoardSnapshotScreen(boardId, { snapshotBoardId = null })
    }
}
