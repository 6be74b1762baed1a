package app.quabedex.ui

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import app.quabedex.pages2.PageDetailScreen
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.input.pointer.pointerInput
import app.quabedex.contacts.AlertModeTarget
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quabedex.board.BoardDraftPresentation
import app.quabedex.board.BoardIncomingCall
import app.quabedex.board.BoardSessionMgr
import app.quabedex.board.BoardSessionScreen
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.ptt.PttSessionScreen
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.contacts.PagesViewModel
import app.quabedex.findme.LocationViewRequest
import app.quabedex.locale.localizedString
import app.quabedex.ptt.PttIncomingCall
import app.quabedex.security.CommunicationVerification
import app.quabedex.services.GroupSecurityNavigation
import app.quabedex.services.TixOpenRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The signed-in app's frame: the tab bar (hidden in alert mode; the tickets' unread count on the
 * settings tab), the update download's progress, snackbars, the selected tab's body through
 * MainTabContent, and the top overlay of those RootContent lists. A blocking overlay (the
 * incoming ones, through OverlayRouter) takes the body's place, as HomeScreenContent shows the
 * main page only outside it; the others lie over the tabs, as MainPageContent stacks them.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun RootScaffold(
    overlayBlocking: Boolean,
    topOverlay: RootOverlayKind?,
    alertModeActive: Boolean,
    visibleOverlays: Set<RootOverlayKind>,
    downloadProgress: Int,
    tabs: List<RootTab>,
    selectedTab: Int,
    onSelectTab: (Int) -> Unit,
    contactsSubTab: Int,
    groupsSubTab: Int,
    pagesTabIndex: Int,
    tixUnreadCount: Int,
    snackbarHostState: SnackbarHostState,
    contactsViewModel: ContactsViewModel,
    pagesViewModel: PagesViewModel,
    groupsViewModel: GroupsViewModel,
    pendingContactId: String?,
    deferredGroupRequest: GroupSecurityNavigation.Request?,
    pendingTixReply: TixOpenRequest?,
    alertMode: Any?,
    pendingPageId: Int?,
    pages: List<*>,
    tasks: Any?,
    pttSessionId: Long?,
    boardSessionId: Long?,
    boardDraft: Any?,
    verificationPrompt: CommunicationVerification.Prompt?,
    scope: CoroutineScope,
    contacts: List<*>,
    verificationConfirming: Boolean,
    verificationError: String?,
    pttIncoming: PttIncomingCall?,
    boardIncoming: BoardIncomingCall?,
    findMeRequests: List<LocationViewRequest>,
    unverifiedPtt: PttIncomingCall?,
    contactsTabIndex: Int,
    navigationPending: Boolean,
    resumeJob: Job?,
    context: Context,
) {
    val tabIndex = followedInt(selectedTab)
    val contactsTab = followedInt(contactsSubTab)
    val groupsTab = followedInt(groupsSubTab)
    val securityRequest = followed(deferredGroupRequest)
    val tixRequest = followed(pendingTixReply)
    val searchQuery = remember { mutableStateOf("") }
    val tabBarHeight = remember { mutableStateOf(0.dp) }
    val body = remember(contactsViewModel, pagesViewModel, groupsViewModel, overlayBlocking, alertModeActive) {
        MainTabContent(
            contactsViewModel, pagesViewModel, !overlayBlocking, alertModeActive, groupsViewModel,
            tabIndex, contactsTab, searchQuery, securityRequest, groupsTab, tixRequest,
        )
    }
    Box(Modifier.fillMaxSize()) {
        Scaffold(
            snackbarHost = { SnackbarHost(snackbarHostState) },
            bottomBar = {
                if (!alertModeActive) {
                    Column {
                        // The update download's progress, while one runs.
                        if (downloadProgress in 1..99) {
                            LinearProgressIndicator(progress = { downloadProgress / 100f }, modifier = Modifier.fillMaxWidth())
                        }
                        NavigationBar {
                            tabs.forEachIndexed { index, tab ->
                                // A tab whose screen is not in the build yet is left out of the bar.
                                if (tab in tabsOutOfBuild) return@forEachIndexed
                                NavigationBarItem(
                                    selected = index == selectedTab,
                                    onClick = { onSelectTab(index) },
                                    icon = {
                                        BadgedBox(badge = { if (index == pagesTabIndex && tixUnreadCount > 0) Badge { Text("$tixUnreadCount") } }) {
                                            Icon(tab.icon, contentDescription = null)
                                        }
                                    },
                                    label = { Text(localizedString(tab.label)) },
                                )
                            }
                        }
                    }
                }
            },
        ) { padding ->
            tabBarHeight.value = padding.calculateBottomPadding()
            if (!overlayBlocking) body(padding, null, 0)
            // The incoming overlays and prompts take the body's place, inside the frame's padding:
            // a tall card stays above the tab bar.
            else Box(Modifier.padding(padding)) {
                OverlayRouter(
                    topOverlay, scope, verificationPrompt, verificationConfirming, verificationError, contacts,
                    pttIncoming, boardIncoming, findMeRequests, unverifiedPtt,
                )
            }
        }
        when (topOverlay) {
            // The page detail, opened from the history or a page's notification.
            RootOverlayKind.PAGE_DETAIL -> {
                // RootContent loads the linked page into the view model; back closes the link.
                val detail by pagesViewModel.pageDetail.collectAsState()
                val failure by pagesViewModel.readFailure.collectAsState()
                PageDetailScreen(detail, { pagesViewModel.closePageDetail() }, failure, null)
            }

            // The push-to-talk session screen.
            RootOverlayKind.PTT_SESSION -> {
                // Back/close closes the presentation (ui2/SessionActionLambda kind 1).
                if (pttSessionId != null) PttSessionScreen(sessionId = pttSessionId, onBack = PttSessionMgr::closeSession)
            }

            // The board session screen, or a draft board while no session is presented.
            RootOverlayKind.BOARD_SESSION -> {
                // Back/close closes the presentation (ui2/SessionActionLambda kinds 2 and 3); a shared
                // draft becomes the presented session (MainPageContent.kt:138).
                val draft = boardDraft as? BoardDraftPresentation
                if (boardSessionId != null) {
                    BoardSessionScreen(sessionId = boardSessionId, onClose = BoardSessionMgr::closeSession)
                } else if (draft != null) {
                    BoardSessionScreen(
                        record = draft.draft, safeId = draft.ownerId, env = draft.env,
                        onClose = BoardSessionMgr::closeSession, onDone = BoardSessionMgr::finishDraftShare,
                    )
                }
            }

            // The full-screen in-app alert.
            RootOverlayKind.ALERT_MODE -> {
                // As MainPageContent.kt:75-90 lays it: a full-size layer takes every touch, so none
                // reaches the tabs below, and the alert, keyed on the mode's id, lies over it.
                val target = alertMode as? AlertModeTarget
                if (target != null) {
                    Box(Modifier.fillMaxSize().pointerInput(Unit) { awaitPointerEventScope { while (true) awaitPointerEvent().changes.forEach { it.consume() } } })
                    key(target.sessionId) { MainScreenContent(target, pagesViewModel, true) }
                }
            }

            // The incoming overlays and prompts are drawn in the body's place above.
            else -> Unit
        }
        // The messages of ToastController (MessageBanner), over everything, at the bottom end above the tab bar.
        ToastHost(Modifier.align(Alignment.BottomEnd).padding(bottom = tabBarHeight.value))
    }
}

/** Every tab's screen is in the build now. */
private val tabsOutOfBuild = setOf<RootTab>()

/** A holder MainTabContent may change, set again whenever RootContent's [value] changes. */
@Composable
private fun followedInt(value: Int): MutableIntState {
    val state = remember { mutableIntStateOf(value) }
    LaunchedEffect(value) { state.intValue = value }
    return state
}

@Composable
private fun <T> followed(value: T): MutableState<T> {
    val state = remember { mutableStateOf(value) }
    LaunchedEffect(value) { state.value = value }
    return state
}
