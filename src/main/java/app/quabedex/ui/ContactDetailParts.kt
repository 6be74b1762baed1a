package app.quabedex.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.error.StringResources
import app.error.StringResources.stringResource as localize
import app.quabedex.board.BoardActiveCard
import app.quabedex.board.BoardActiveSession
import app.quabedex.board.BoardApi
import app.quabedex.board.BoardSnapshotCard
import app.quabedex.contacts.ContactId
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.PagesViewModel
import app.quabedex.findme.ContactTimelineItem
import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.findme.LocationPingCard
import app.quabedex.findme.PingEntry
import app.quabedex.models.Contact
import app.quabedex.models.Page
import app.quabedex.models.PageStatus
import app.quabedex.ptt.PttActiveSession
import app.quabedex.security.ContactCommunicationGateState
import app.quabedex.security.ContactIdentityKeyCard
import app.quabedex.security.ContactIdentityKeyUiState
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.NearbyAccessNotice
import app.quabedex.security.NearbyAccessRequest
import app.quabedex.security.blockedText
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthSession
import app.quabedex.services.PageRefreshRequest
import app.quabedex.services.GroupPageActions
import app.quabedex.services.dismiss
import app.exit.UnreadableActions
import app.exit.rememberUnreadableState
import app.quabedex.ui2.OpenDirectPttSession
import app.quabedex.ui2.OpenSessionTask
import app.quabedex.ui2.SnapshotGateCoroutine
import app.quabedex.ui2.StartPttSessionJob
import components.BubbleSelection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The contact screen's body (ContactDetailScreen): why communication is held back, with its retry,
 * verify or settings action; then the list in the order of the screen's timeline keys (the live
 * PTT session, the live board, the pages and pings oldest first), so its last index is the newest row.
 */
@Composable
fun ContactTimeline(
    padding: PaddingValues,
    contact: Contact,
    contactIdentity: ContactIdentityKeyUiState,
    communicationGate: ContactCommunicationGateState,
    allowsCommunication: Boolean,
    requiresContactConfirmation: Boolean,
    timeline: List<ContactTimelineItem>,
    pingHistoryReady: Boolean,
    pttSession: PttActiveSession?,
    boardSession: BoardActiveSession?,
    listState: LazyListState,
    nearbyStep: NearbyAccessRequest.Step,
    nearbyAccess: NearbyAccessRequest,
    pingHistoryUnavailable: Boolean,
    nowMillis: Long,
    loadingPages: Boolean,
    pageLoadError: String?,
    readPageIds: Set<String>,
    contactsViewModel: ContactsViewModel,
    onOpenSettings: () -> Unit,
    onRefresh: () -> Unit,
    onOpenPingDetail: (PingEntry) -> Unit,
    boardSnapshotId: MutableState<Long?>,
) {
    val scope = androidx.compose.runtime.rememberCoroutineScope()
    val myId = app.quabedex.services.AuthMgr.safeId ?: ""
    Column(Modifier.fillMaxSize().padding(padding)) {
        if (loadingPages || !pingHistoryReady) LinearProgressIndicator(Modifier.fillMaxWidth())
        if (!allowsCommunication) {
            Text(
                communicationGate.blockedText(contact.displayName),
                Modifier.padding(16.dp),
                color = MaterialTheme.colorScheme.error,
            )
            when {
                requiresContactConfirmation -> ContactIdentityKeyCard(
                    contact.safeId,
                    contactIdentity.key ?: contact.identityKey,
                    Modifier.padding(horizontal = 16.dp),
                    displayName = contact.displayName,
                    onVerify = { contactsViewModel.confirmIdentity(it, contact.safeId) { onRefresh() } },
                )
                communicationGate.canRetryContactKey -> TextButton(onClick = contactIdentity.retry) { Text(localize("Retry")) }
                communicationGate.canRetryIdentityKey -> TextButton(onClick = { IdentityKeyMgr.startRetry(app.quabedex.services.AuthMgr.safeId) }) { Text(localize("Retry")) }
                communicationGate.canResetIdentityKey -> TextButton(onClick = onOpenSettings) { Text(localize("Open settings")) }
            }
        }
        if (nearbyStep != NearbyAccessRequest.Step.IDLE) NearbyAccessNotice(nearbyAccess)
        pageLoadError?.let {
            RetryRow(it, onRefresh)
        }
        if (pingHistoryUnavailable) RetryRow(localize("Location history is unavailable."), FindMeSessionMgr::retryPingHistory)
        if (timeline.isEmpty() && pttSession == null && boardSession == null && !loadingPages) {
            Text(localize("No pages yet"), Modifier.padding(16.dp))
        }
        LazyColumn(state = listState, modifier = Modifier.weight(1f).fillMaxWidth()) {
            if (pttSession != null) item(key = "ptt-${pttSession.sessionId}") {
                ListItem(
                    headlineContent = { Text(localize("Push-to-talk")) },
                    trailingContent = {
                        TextButton(onClick = { scope.launch { OpenDirectPttSession(pttSession, contact).run() } }) { Text(localize("Join")) }
                    },
                )
            }
            if (boardSession != null) item(key = "board-${boardSession.sessionId}") {
                BoardActiveCard(boardSession, { scope.launch { OpenSessionTask(boardSession, contact).run() } })
            }
            items(timeline, key = { it.key }) { item ->
                when (item) {
                    is ContactTimelineItem.PingItem -> LocationPingCard(item.entry) { onOpenPingDetail(item.entry) }
                    is ContactTimelineItem.PageItem -> {
                        val page = item.page
                        val boardId = page.boardSessionId
                        if (page.isBoardSnapshot && boardId != null) {
                            BoardSnapshotCard(page, showDecrypt = true, onViewSnapshot = { scope.launch { SnapshotGateCoroutine(page, boardSnapshotId) } }, onDecryptSnapshot = {
                                scope.launch { if (BoardApi.snapshotDelete(boardId)) onRefresh() }
                            })
                        } else if (page.contentError != null) {
                            UnreadablePageRow(page, nowMillis, myId, contactIdentity, onRefresh)
                        } else {
                            ChatBubble(page, nowMillis, myId, page.id.toString() in readPageIds, {})
                        }
                    }
                }
            }
        }
    }
}

/**
 * A page whose content can't be read, as ui/ContactTimelineContent.kt's unreadable branch shows it
 * (that class, the first commit's row renderer over timeline, selection and ping holders this screen
 * has not, stays out): its bubble, which opens the explanation (rememberUnreadableState, the lock's
 * toggle), and app/exit/UnreadableContent.kt's actions under it: Retry reloads through the
 * captured GroupPageActions (PageRetryAction), Verify fetches the contact's key again and reloads
 * (PageRetryHandler), Group security opens the page's group as the group's rows do.
 */
@Composable
private fun UnreadablePageRow(page: Page, nowMillis: Long, myId: String, identityKeyState: ContactIdentityKeyUiState, onRefresh: () -> Unit) {
    val unreadableError = page.contentError ?: return
    val unreadableState = rememberUnreadableState(unreadableError, page.id)
    val actions = remember { GroupPageActions.capture() }
    Column {
        ChatBubble(page, nowMillis, myId, false, unreadableState::toggle)
        UnreadableActions(
            unreadableState,
            onRetry = { actions.retry(page.id.toLong(), unreadableError, onRefresh) },
            onVerify = { identityKeyState.retry(); onRefresh() },
            modifier = Modifier.padding(horizontal = 52.dp),
            onGroupSecurity = { actions.dismiss(page) },
        )
    }
}

/** A message with its retry button. */
@Composable
internal fun RetryRow(message: String, onRetry: () -> Unit) {
    androidx.compose.foundation.layout.Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(message, Modifier.weight(1f), color = MaterialTheme.colorScheme.error)
        TextButton(onClick = onRetry) { Text(localize("Retry")) }
    }
}

/**
 * The contact screen's action button: it opens a menu of the contact's actions (page, push-to-talk,
 * board, find me), each off while communication is held back. Push-to-talk and the board start
 * under one busy flag as the first commit's ContactTrustAction does (ui2/StartPttSessionJob,
 * ui/StartContactSessionCoroutine); find me asks the contact's location (FindMeSessionMgr.ping)
 * from the ping options while no ping to this contact runs.
 */
@Composable
fun ContactDetailActions(
    enabled: Boolean,
    pingBusy: Boolean,
    contact: Contact,
    currentContact: Contact,
    nearbyAccess: NearbyAccessRequest,
    scope: CoroutineScope,
    pagesViewModel: PagesViewModel,
    showActionMenu: Boolean,
    onActionMenuChange: (Boolean) -> Unit,
    showPingOptions: Boolean,
    onPingOptionsChange: (Boolean) -> Unit,
    onOpenComposer: () -> Unit,
    onPingSent: () -> Unit,
) {
    val busy = remember(contact.safeId) { mutableStateOf(false) }
    Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (showActionMenu) {
            ContactAction(localize("Page"), enabled) { onActionMenuChange(false); onOpenComposer() }
            ContactAction(localize("Push-to-talk"), enabled && !busy.value) {
                onActionMenuChange(false)
                startGuarded(contact, busy, scope) { StartPttSessionJob(contact, busy).run() }
            }
            ContactAction(localize("Whiteboard"), enabled && !busy.value) {
                onActionMenuChange(false)
                startGuarded(contact, busy, scope) { startContactSession(contact, busy) }
            }
            // Alert mode for the contact, as R/ItemStateLambda.kt kind 3 enters it: its key must allow
            // communication; the title falls back to the SafeID, the reasons and location flag are the contact's.
            ContactAction(localize("Alert mode"), enabled) {
                onActionMenuChange(false)
                if (ContactKeyTrustStore.requireCommunication(contact.safeId)) {
                    pagesViewModel.enterAlertMode(
                        ContactId(contact.safeId), currentContact.displayName.ifBlank { contact.safeId },
                        currentContact.quickReasons, currentContact.includeLocation,
                    )
                }
            }
            androidx.compose.foundation.layout.Box {
                ContactAction(localize("Find me"), enabled && !pingBusy) { onPingOptionsChange(true) }
                DropdownMenu(expanded = showPingOptions, onDismissRequest = { onPingOptionsChange(false) }) {
                    DropdownMenuItem(
                        text = { Text(localize("Request location")) },
                        enabled = enabled && !pingBusy,
                        onClick = {
                            onPingOptionsChange(false)
                            onActionMenuChange(false)
                            FindMeSessionMgr.ping(contact.safeId, currentContact.nickname.ifEmpty { contact.safeId })
                            onPingSent()
                        },
                    )
                }
            }
        }
        FloatingActionButton(onClick = { onActionMenuChange(!showActionMenu) }) {
            Icon(Icons.Default.Add, contentDescription = localize("Actions"))
        }
    }
}

@Composable
private fun ContactAction(label: String, enabled: Boolean, onClick: () -> Unit) {
    ExtendedFloatingActionButton(
        onClick = { if (enabled) onClick() },
        containerColor = if (enabled) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
    ) { Text(label) }
}

// Busy is set before the launch, so a second tap starts nothing; the job resets it.
private fun startGuarded(contact: Contact, busy: MutableState<Boolean>, scope: CoroutineScope, start: suspend () -> Unit) {
    if (busy.value || !ContactKeyTrustStore.requireCommunication(contact.safeId)) return
    busy.value = true
    scope.launch { start() }
}

/** One contact's ping history, [entries] read again for each [revision]; [loading] until the first read ends. */
class ContactPingHistory(val entries: State<List<PingEntry>>, val loading: State<Boolean>)

@Composable
fun rememberContactPingHistory(safeId: String, revision: Int): ContactPingHistory {
    val entries = remember(safeId) { mutableStateOf(emptyList<PingEntry>()) }
    val loading = remember(safeId) { mutableStateOf(true) }
    LaunchedEffect(safeId, revision) {
        entries.value = withContext(Dispatchers.IO) { FindMeSessionMgr.pingHistory(safeId) }
        loading.value = false
    }
    return remember(safeId) { ContactPingHistory(entries, loading) }
}

/** A bubble's text, its time and, where [showStatus], the page's status. */
@Composable
fun PageBubbleBody(page: Page, isMine: Boolean, selection: BubbleSelection?, nowMillis: Long, showStatus: Boolean) {
    Column(Modifier.padding(10.dp)) {
        Text(page.msg ?: localize("Encrypted content unavailable"), style = MaterialTheme.typography.bodyMedium)
        val time = StringResources.formatDateMinutes(page.tsA)
        val status = if (showStatus) " · " + localize(page.status.name.lowercase().replaceFirstChar { it.uppercase() }) else ""
        Text(time + status, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * The pages exchanged with [safeId], newest load only. A failed load throws its message and an
 * outdated one throws without one, so the caller (ContactDetailScreen's refreshPages) keeps the
 * pages it shows and sets the error.
 */
internal suspend fun PageRefreshRequest.load(session: AuthSession, safeId: String): List<Page> =
    when (val result = load { API.pageHistory("contact", safeId) }) {
        is ApiResult.Success -> result.data.pages.map { Page.fromJson(it) }
        is ApiResult.Error -> throw IllegalStateException(result.message)
        null -> throw kotlin.coroutines.cancellation.CancellationException()
    }

/** The ids of [pages] that have had their answer. */
internal fun PageRefreshRequest.respondedPageIds(pages: List<Page>): Set<String> =
    pages.filter { it.status != PageStatus.PENDING }.map { it.id.toString() }.toSet()
