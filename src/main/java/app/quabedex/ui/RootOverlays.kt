/*
 * Composes the root screen: a transmit button overlay, and a root composable that gathers state
 * from shared managers and view models. It works out which overlays are visible and which one is
 * on top, then hands everything to RootScaffold. Incoming navigation (Tix reply, page deep link,
 * group security, contact verification, relations notice) runs in LaunchedEffects that skip their
 * work while alert mode is active and may set navigationPending. A blocking overlay or an activity
 * resume clears navigationPending. A group security request that arrives under a blocking overlay
 * is parked until blocking ends. An update found at launch is offered as a dialog only when no
 * overlay is visible.
 */
package app.quabedex.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.quabedex.board.BoardSessionMgr
import app.quabedex.components.AppIconButton
import app.quabedex.components.LocalOverlayBlocking
import app.quabedex.components.rememberPendingPagesVisible
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.contacts.PagesViewModel
import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.security.CommunicationVerification
import app.quabedex.services.ContactVerificationRoute
import app.quabedex.services.GroupSecurityNavigation
import app.quabedex.services.GroupSecurityRoute
import app.quabedex.services.PageDeepLinkMgr
import app.quabedex.services.RelationshipNotification
import app.quabedex.services.TixReplyNotification
import app.quabedex.services.TixUnread
import app.quabedex.services.UpdateInfo
import app.quabedex.services.UpdateMgr
import app.quabedex.theme.Accent
import app.quabedex.ui2.UpdateDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Round transmit button shown above the root content. */
@Composable
fun RootTransmitOverlay(modifier: Modifier = Modifier) {
    // The scope belongs to this composition, so a transmit still running is cancelled when the
    // button leaves the composition.
    val scope = rememberCoroutineScope()
    AppIconButton(
        onClick = { scope.launch { PttSessionMgr.transmit() } },
        modifier = modifier.size(48.dp),
        colors = IconButtonDefaults.iconButtonColors(
            containerColor = Accent,
            contentColor = MaterialTheme.colorScheme.onPrimary,
        ),
    ) {
        Icon(Icons.Filled.Call, contentDescription = null)
    }
}

/**
 * Root composable hosting the tabs and every global overlay: incoming PTT / Board / Find Me, the
 * verification prompt, alert mode, pending pages and page deep-link resolution.
 */
@Composable
fun RootContent(
    contactsViewModel: ContactsViewModel = ContactsViewModel.shared,
    groupsViewModel: GroupsViewModel = GroupsViewModel.shared,
    pagesViewModel: PagesViewModel = viewModel(),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Index into tabs, starting on Contacts.
    var selectedTab by remember { mutableIntStateOf(0) }
    // The sub-tab values are counters, not indices. Each increment asks that tab to go back to its
    // list.
    var contactsSubTab by remember { mutableIntStateOf(0) }
    var groupsSubTab by remember { mutableIntStateOf(0) }
    var pendingContactId by remember { mutableStateOf<String?>(null) }
    // deferredGroupRequest is what RootScaffold receives. groupRequestWaiting is true only while
    // the request is parked behind a blocking overlay.
    var deferredGroupRequest by remember { mutableStateOf<GroupSecurityNavigation.Request?>(null) }
    var groupRequestWaiting by remember { mutableStateOf(false) }
    // Set when an effect starts navigation. Cleared when an overlay becomes blocking or the
    // activity resumes.
    var navigationPending by remember { mutableStateOf(false) }
    // The last job launched on resume, kept so the next resume can cancel it first.
    var resumeJob by remember { mutableStateOf<Job?>(null) }
    UpdateMgr.isPlayUpdateReady.collectAsState()
    val downloadProgress by UpdateMgr.downloadProgress.collectAsState()
    // An update the launch check found (UpdateCheckAction), offered until dismissed.
    val launchUpdate = remember { mutableStateOf<UpdateInfo?>(null) }
    // Both states go to UpdateCheckAction, and the dialog at the end reads them.
    val launchUpdateVisible = remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }

    // The list order fixes the indices: Contacts 0, Groups 1, Board 2, Pages 3. The relations
    // effect treats 0 as Contacts.
    val tabs = listOf(RootTab.Contacts, RootTab.Groups, RootTab.Board, RootTab.Pages)
    val pagesTabIndex = tabs.indexOf(RootTab.Pages)
    val groupsTabIndex = tabs.indexOf(RootTab.Groups)
    val contactsTabIndex = tabs.indexOf(RootTab.Contacts)

    val pttIncoming by PttSessionMgr.incoming.collectAsState()
    val verificationPrompt by CommunicationVerification.prompt.collectAsState()
    val verificationConfirming by CommunicationVerification.confirming.collectAsState()
    val verificationError by CommunicationVerification.error.collectAsState()
    val contacts by contactsViewModel.contacts.collectAsState()
    val unverifiedPtt by PttSessionMgr.unverifiedIncoming.collectAsState()
    val pttSessionId by PttSessionMgr.presentedSessionId.collectAsState()
    val boardIncoming by BoardSessionMgr.incoming.collectAsState()
    val boardSessionId by BoardSessionMgr.presentedSessionId.collectAsState()
    val boardDraft by BoardSessionMgr.presentedDraft.collectAsState()
    val findMeRequests by FindMeSessionMgr.incomingRequests.collectAsState()
    val pendingPageId by PageDeepLinkMgr.INSTANCE.pendingPageId.collectAsState()
    val pendingTixReply by TixReplyNotification.pending.collectAsState()
    val tixUnreadCount by TixUnread.shared.count.collectAsState()
    val pendingRelationsTab by RelationshipNotification.pendingTab.collectAsState()
    val pages by pagesViewModel.pages.collectAsState()
    val tasks by pagesViewModel.userPagesFlow.collectAsState()
    val alertMode by pagesViewModel.alertModeFlow.collectAsState()
    // Each navigation effect below skips its work while this is true. They are keyed only on their
    // request, so a request skipped in alert mode runs again only when its value changes.
    val alertModeActive = alertMode != null

    LaunchedEffect(pendingTixReply) {
        val request = pendingTixReply ?: return@LaunchedEffect
        if (alertModeActive) return@LaunchedEffect
        // Navigation is marked as pending before the Pages tab is selected and the Tix thread
        // opened.
        navigationPending = true
        selectedTab = pagesTabIndex
        pagesViewModel.openTix(request)
    }

    val pendingPagesVisible = rememberPendingPagesVisible()
    // A kind is added when its source is non-null or non-empty. The board session counts when
    // either a session id or a draft exists.
    val visible = buildSet {
        if (pendingPageId != null) add(RootOverlayKind.PAGE_DETAIL)
        if (pendingPagesVisible) add(RootOverlayKind.PENDING_PAGE)
        if (pttIncoming != null) add(RootOverlayKind.PTT_INCOMING)
        if (boardIncoming != null) add(RootOverlayKind.BOARD_INCOMING)
        if (findMeRequests.isNotEmpty()) add(RootOverlayKind.FIND_ME_INCOMING)
        if (pttSessionId != null) add(RootOverlayKind.PTT_SESSION)
        if (boardSessionId != null || boardDraft != null) add(RootOverlayKind.BOARD_SESSION)
        if (unverifiedPtt != null) add(RootOverlayKind.UNVERIFIED_PTT)
        if (verificationPrompt != null) add(RootOverlayKind.COMMUNICATION_VERIFICATION)
        if (alertMode != null) add(RootOverlayKind.ALERT_MODE)
    }
    // The overlay with the highest priority is the one on top.
    val topOverlay = visible.maxByOrNull { it.priority }
    // Blocking needs a top overlay of priority 60 or more. A lower top overlay still takes Back
    // but does not block.
    val overlayBlocking = topOverlay != null && topOverlay.priority >= 60f

    // Runs each time blocking flips. Turning blocking drops pending navigation. Turning unblocked
    // releases a parked group request: the waiting flag is cleared and navigationPending set,
    // while deferredGroupRequest stays for RootScaffold.
    LaunchedEffect(overlayBlocking) {
        if (overlayBlocking) {
            navigationPending = false
        } else if (deferredGroupRequest != null && groupRequestWaiting) {
            groupRequestWaiting = false
            navigationPending = true
        }
    }

    // Back dismisses only the top overlay. With no overlay visible, this handler is off.
    BackHandler(enabled = topOverlay != null) {
        pagesViewModel.dismissOverlay(topOverlay)
    }

    LaunchedEffect(Unit) {
        // Runs once each time RootContent enters the composition. When a check result arrives, it
        // is passed to UpdateCheckAction with the two dialog states.
        UpdateMgr.checkForUpdate { UpdateCheckAction(launchUpdate, launchUpdateVisible).run(this) }
    }

    LaunchedEffect(pendingPageId) {
        val pageId = pendingPageId ?: return@LaunchedEffect
        // The clear function is handed to loadPage as a callback. In alert mode nothing loads and
        // the id stays pending.
        if (!alertModeActive) pagesViewModel.loadPage(pageId, PageDeepLinkMgr.INSTANCE::clear)
    }

    val contactVerificationRequest by ContactVerificationRoute.request.collectAsState()
    val groupSecurityRequest by GroupSecurityRoute.request.collectAsState()

    LaunchedEffect(groupSecurityRequest) {
        val request = groupSecurityRequest ?: return@LaunchedEffect
        if (alertModeActive) return@LaunchedEffect
        // Under a blocking overlay the request is only stored. The overlayBlocking effect takes it
        // up once blocking ends.
        if (overlayBlocking) {
            // Opened once the blocking overlay is gone.
            deferredGroupRequest = request
            groupRequestWaiting = true
        } else {
            groupRequestWaiting = false
            // Page detail is closed and Groups selected before the request is stored for
            // RootScaffold.
            pagesViewModel.closePageDetail()
            selectedTab = groupsTabIndex
            // The groups tab takes the request (RootScaffold hands it on) and opens the group.
            deferredGroupRequest = request
        }
    }

    LaunchedEffect(contactVerificationRequest) {
        val contactId = contactVerificationRequest ?: return@LaunchedEffect
        if (alertModeActive) return@LaunchedEffect
        // The id is stored for RootScaffold and Contacts is selected. This effect does not clear
        // the route's request.
        pendingContactId = contactId
        selectedTab = contactsTabIndex
    }

    LaunchedEffect(pendingRelationsTab) {
        val tab = pendingRelationsTab ?: return@LaunchedEffect
        if (alertModeActive) return@LaunchedEffect
        // Example: tab 0 selects Contacts and bumps contactsSubTab; tab 1 selects Groups and bumps
        // groupsSubTab. Any pending contact verification target is dropped.
        selectedTab = tab
        pendingContactId = null
        // The relations tab value selects that tab; index 0 bumps the contacts sub-tab counter and
        // every other index the groups one (a new value brings the tab back to its list).
        if (tab == 0) contactsSubTab += 1 else groupsSubTab += 1
        // Consumed only after the state updates, so a later notice for the same tab acts again.
        RelationshipNotification.consumeNavigation()
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // repeatOnLifecycle runs the refresh on every entry to RESUMED and cancels it on pause. The
    // unread count is therefore fetched again on each resume.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            TixUnread.shared.refresh()
        }
    }
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Cancelling the earlier job first keeps at most one resume job running. The new
                // job clears navigationPending, so navigation started before the app was left does
                // not stay pending.
                resumeJob?.cancel()
                resumeJob = scope.launch { navigationPending = false }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The observer is removed on dispose or when the owner changes, so it stops writing to
        // this composable's state.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Descendants can read LocalOverlayBlocking to learn whether the top overlay blocks.
    CompositionLocalProvider(LocalOverlayBlocking provides overlayBlocking) {
        RootScaffold(
            overlayBlocking = overlayBlocking,
            topOverlay = topOverlay,
            alertModeActive = alertModeActive,
            visibleOverlays = visible,
            downloadProgress = downloadProgress,
            tabs = tabs,
            selectedTab = selectedTab,
            onSelectTab = { selectedTab = it },
            contactsSubTab = contactsSubTab,
            groupsSubTab = groupsSubTab,
            pagesTabIndex = pagesTabIndex,
            tixUnreadCount = tixUnreadCount,
            snackbarHostState = snackbarHostState,
            contactsViewModel = contactsViewModel,
            pagesViewModel = pagesViewModel,
            groupsViewModel = groupsViewModel,
            pendingContactId = pendingContactId,
            deferredGroupRequest = deferredGroupRequest,
            pendingTixReply = pendingTixReply,
            alertMode = alertMode,
            pendingPageId = pendingPageId,
            pages = pages,
            tasks = tasks,
            pttSessionId = pttSessionId,
            boardSessionId = boardSessionId,
            boardDraft = boardDraft,
            verificationPrompt = verificationPrompt,
            scope = scope,
            contacts = contacts,
            verificationConfirming = verificationConfirming,
            verificationError = verificationError,
            pttIncoming = pttIncoming,
            boardIncoming = boardIncoming,
            findMeRequests = findMeRequests,
            unverifiedPtt = unverifiedPtt,
            contactsTabIndex = contactsTabIndex,
            navigationPending = navigationPending,
            resumeJob = resumeJob,
            context = context,
        )
    }
    // Offered over the tabs only, as the other root frame (HomeScreenContent) keeps its update dialog out of board mode.
    val offered = launchUpdate.value
    // The dialog is shown only when an update was found, it is still marked visible, and no
    // overlay is on top. Dismissing it hides the dialog but keeps launchUpdate.
    if (launchUpdateVisible.value && offered != null && topOverlay == null) {
        UpdateDialog({ launchUpdateVisible.value = false }, offered)
    }
}
