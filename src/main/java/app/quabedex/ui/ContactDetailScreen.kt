/*
 * Builds the screen for a single contact. It shows a timeline of pages and pings, any active
 * push-to-talk or board session with that contact, floating actions, and overlays: composer, edit
 * sheet, board snapshot, full map and ping snapshots. Shared session managers and view models
 * expose flows, which are collected into Compose state. Pages load through refreshPages and a
 * per-contact PageRefreshRequest, then merge with ping history into one timeline sorted by time. A
 * gate derived from the local and contact identity keys enables the actions, and when
 * communication is not allowed it closes every sheet and overlay. EditContactSheet edits or
 * deletes the contact, and ChatBubble draws one page aligned by sender.
 */
package app.quabedex.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FabPosition
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.quabedex.board.BoardSessionMgr
import app.quabedex.board.BoardSnapshotScreen
import app.quabedex.findme.ContactTimelineItem
import app.quabedex.findme.FindMeMapScreen
import app.quabedex.findme.FindMeMapVM
import app.quabedex.findme.FindMePolicyPicker
import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.findme.PingEntry
import app.quabedex.findme.PingHistoryStore
import app.quabedex.findme.PingSnapshotScreen
import app.quabedex.models.Contact
import app.quabedex.models.Page
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.security.ContactIdentityKeyCard
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityPublicKey
import app.quabedex.security.NearbyAccessRequest
import app.quabedex.security.contactCommunicationGateState
import app.quabedex.security.rememberContactIdentityKeyState
import app.quabedex.security.rememberNearbyAccess
import app.quabedex.services.AuthMgr
import app.quabedex.services.ContactHistoryBoundaryStore
import app.quabedex.services.HistoryRetentionSync
import app.quabedex.services.PageRefreshRequest
import app.quabedex.services.PageResponseUpdates
import app.quabedex.services.keptAfterRetention
import app.quabedex.ui.components.AppButton
import androidx.compose.material3.OutlinedButton
import components.BubbleSelection
import components.LocalAppInForeground
import app.quabedex.ui.components.PageQuickSettingsEditor
import components.SelectionIndicator
import app.exit.rememberNowMillis
import components.selectionDescription
import app.quabedex.history.ClearHistoryButton
import app.error.StringResources.stringResource as localized
import kotlinx.coroutines.launch
import refresh.AutoRefreshEffect
import app.quabedex.theme.BrandColor as BrandPrimary
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.SendState as PageSendState
import app.quabedex.ui2.EditContactScreen
import app.quabedex.contacts.PagesViewModel

/**
 * Tint for bubbles of pages not sent by the local user; ChatBubble applies it at alpha 0.1.
 */
val PeerBubbleColor = Color(0xFFFF9800)
val AccentBlue = Color(0xFF2196F3)
val ContactHeaderHeight = 58.dp

/**
 * The contact parameter's safeId keys all per-contact state below. currentContact, the freshest
 * copy from the view model, is used only for display names and page settings.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContactDetailScreen(
    contact: Contact,
    contactsViewModel: ContactsViewModel,
    pagesViewModel: PagesViewModel,
    modifier: Modifier,
    onBack: () -> Unit,
    onOpenSettings: () -> Unit
) {
    val context = LocalContext.current
    var showComposer by remember { mutableStateOf(false) }
    var showEditSheet by remember { mutableStateOf(false) }
    val allContacts by contactsViewModel.contacts.collectAsState()
    // Looks the contact up again by safeId so edits made in the view model show at once; when no
    // entry matches, the object passed in is used.
    val currentContact = allContacts.firstOrNull { it.safeId == contact.safeId } ?: contact
    // Passed down to the timeline as nowMillis; the argument 60_000L is one minute in
    // milliseconds.
    val nowMillis = rememberNowMillis(60_000L)

    var showActionMenu by remember { mutableStateOf(false) }
    var showPingOptions by remember { mutableStateOf(false) }
    // Kept as the MutableState holder and not only as a delegate, because ContactTimeline receives
    // the holder and sets the snapshot id itself, while this screen reads and clears it through
    // boardSnapshotId.
    val boardSnapshotState = remember { mutableStateOf<Long?>(null) }
    var boardSnapshotId by boardSnapshotState
    var showFullMap by remember { mutableStateOf(false) }

    val pingResult by FindMeSessionMgr.pingResult.collectAsState()
    val pingHistoryRevision by FindMeSessionMgr.pingHistoryRevision.collectAsState()
    val pingHistoryUnavailable = PingHistoryStore.unavailable.collectAsState()
    // The history is re-read whenever the manager's revision counter changes; entries and loading
    // are state values, so reading them here recomposes on each load.
    val pingHistory = rememberContactPingHistory(contact.safeId, pingHistoryRevision)
    val pingEntries = pingHistory.entries.value
    val pingHistoryReady = !pingHistory.loading.value
    val busyPingOwners by FindMeSessionMgr.busyPingOwners.collectAsState()
    val listState = rememberLazyListState()
    // listState is not keyed on the contact, so without this the scroll position of the previously
    // shown contact would carry over.
    LaunchedEffect(contact.safeId) {
        listState.scrollToItem(0)
    }
    // Incremented by onPingSent; keyed on the contact so it starts at 0 for each one. Any positive
    // value makes the timeline-key effect scroll to the end.
    var scrollRequests by remember(contact.safeId) { mutableIntStateOf(0) }
    // The key set seen on the previous run of the scroll effect, used to tell whether any item is
    // new.
    var knownTimelineKeys by remember(contact.safeId) { mutableStateOf(emptySet<String>()) }
    // History entry whose snapshot overlay is open; null means no overlay.
    var pendingPingDetail by remember { mutableStateOf<PingEntry?>(null) }

    val inForeground = LocalAppInForeground.current
    val sendState by pagesViewModel.sendState.collectAsState()
    // On going to the background, only the map and snapshot overlays are closed; the composer and
    // edit sheets stay open.
    LaunchedEffect(inForeground) {
        if (!inForeground) {
            showFullMap = false
            pendingPingDetail = null
            boardSnapshotId = null
        }
    }

    // This and the next few states are keyed on safeId, so switching contact starts from an empty,
    // not-loading, error-free state.
    var pages by remember(contact.safeId) { mutableStateOf(emptyList<Page>()) }
    var loadingPages by remember(contact.safeId) { mutableStateOf(false) }
    var pageLoadError by remember(contact.safeId) { mutableStateOf<String?>(null) }
    // Seeded from the store and read again after each successful load and after clearing history;
    // it is a key of the timeline computation, so a new value rebuilds the timeline.
    var historyBoundary by remember(contact.safeId) {
        mutableStateOf(ContactHistoryBoundaryStore.read(contact.safeId))
    }
    var readPageIds by remember(contact.safeId) { mutableStateOf(emptySet<String>()) }
    val scope = rememberCoroutineScope()
    val pageRevision by PageResponseUpdates.shared.revision.collectAsState()
    // One request object per contact. The DisposableEffect is keyed on it, so it is cancelled both
    // when the contact changes and when the screen leaves composition.
    val request = remember(contact.safeId) { PageRefreshRequest() }
    DisposableEffect(request) {
        onDispose { request.cancel() }
    }

    // Keyed as "viewer:" plus the safeId; the lambda gives the display label, falling back to the
    // safeId when the nickname is empty.
    val nearbyAccess = rememberNearbyAccess(
        "viewer:${contact.safeId}",
        { contact.nickname.ifEmpty { contact.safeId } }
    )
    val nearbyStep = nearbyAccess.step.collectAsState()
    // Pinging counts as busy while the manager has a ping in flight for this contact, or while the
    // nearby-access flow is at any step other than IDLE.
    val pingBusy = contact.safeId in busyPingOwners || nearbyStep.value != NearbyAccessRequest.Step.IDLE

    val contactIdentity = rememberContactIdentityKeyState(contact.safeId, contact.identityKey)
    val identityState by IdentityKeyMgr.state.collectAsState()
    // Recomputed only when one of its three inputs changes. allowsCommunication enables the edit
    // button and actions, gates auto refresh, and closing it triggers the reset effect below.
    val communicationGate = remember(contactIdentity.status, contactIdentity.loadState, identityState) {
        contactCommunicationGateState(identityState, contactIdentity.status, contactIdentity.loadState)
    }
    val canEstablishNewContactFlow = communicationGate.allowsCommunication
    val requiresContactConfirmation = communicationGate.requiresContactConfirmation

    // The first type 0 push-to-talk session in either direction with this contact, matched by toId
    // or fromSafeId; the board lookup below uses the same rule.
    val activeContactPtt = PttSessionMgr.activeSessions.collectAsState().value
        .firstOrNull { it.type == 0 && (it.toId == contact.safeId || it.fromSafeId == contact.safeId) }
    val activeContactBoard = BoardSessionMgr.activeSessions.collectAsState().value
        .firstOrNull { it.type == 0 && (it.toId == contact.safeId || it.fromSafeId == contact.safeId) }

    val historyCutoff by HistoryRetentionSync.cutoff.collectAsState()
    // Merges pages kept by the retention cutoff with pings not hidden for this contact, ascending
    // by ts. For example, pages at ts 10 and 30 and a ping at 20 give page 10, ping 20, page 30.
    // sortedBy is stable, so on equal ts pages stay before pings. hiddenPingIDs is read only when
    // one of the keys changes, for example after historyBoundary is set by clearing history.
    val timeline = remember(contact.safeId, pages, pingEntries, historyBoundary, historyCutoff) {
        val items = ArrayList<ContactTimelineItem>()
        val hiddenPingIds = ContactHistoryBoundaryStore.hiddenPingIDs(contact.safeId)
        for (page in pages.keptAfterRetention(historyCutoff)) {
            items.add(ContactTimelineItem.PageItem(page))
        }
        for (entry in pingEntries.filter { it.id !in hiddenPingIds }) {
            items.add(ContactTimelineItem.PingItem(entry))
        }
        items.sortedBy { it.ts }
    }

    // Asks for the retention cutoff to be reread once each time this screen enters composition.
    LaunchedEffect(Unit) {
        HistoryRetentionSync.requestReread()
    }

    // Keys of everything shown in the list: active sessions, then timeline items.
    val timelineKeys = listOfNotNull(
        activeContactPtt?.let { "ptt-${it.sessionId}" },
        activeContactBoard?.let { "board-${it.sessionId}" }
    ) + timeline.map { it.key }
    // On the first run the known set is empty, so any non-empty list counts as new and the list
    // animates to the end. Later, with known keys {a, b} and new keys {a, b, c}, it scrolls to
    // index 2. Once a ping was sent for this contact, scrollRequests stays positive, so every
    // later key change scrolls to the end too.
    LaunchedEffect(contact.safeId, timelineKeys, scrollRequests) {
        val keys = timelineKeys.toSet()
        val hasNewItems = (keys - knownTimelineKeys).isNotEmpty()
        knownTimelineKeys = keys
        if ((hasNewItems || scrollRequests > 0) && timelineKeys.isNotEmpty()) {
            listState.animateScrollToItem(timelineKeys.lastIndex)
        }
    }

    // Loads the pages exchanged with this contact, only while its key is trusted and a session exists.
    fun refreshPages() {
        // Checks the trust store directly rather than the composed gate. With no trusted key or no
        // signed-in session the call does nothing.
        if (!ContactKeyTrustStore.allowsCommunication(contact.safeId)) return
        val session = AuthMgr.session ?: return
        // Runs in the composition's scope, so a load still running is cancelled when the screen
        // leaves composition.
        scope.launch {
            loadingPages = true
            pageLoadError = null
            // On success the boundary is re-read before pages is set, so the timeline rebuild sees
            // both together. On failure only the message is kept and the previous pages stay
            // shown; loadingPages is reset in both cases.
            runCatching { request.load(session, contact.safeId) }
                .onSuccess {
                    historyBoundary = ContactHistoryBoundaryStore.read(contact.safeId)
                    pages = it
                }
                .onFailure { pageLoadError = it.message }
            loadingPages = false
        }
    }

    // The trigger is a Pair, so a change in either the page revision or the gate counts as a new
    // trigger value.
    AutoRefreshEffect(
        contact.safeId,
        ::refreshPages,
        trigger = pageRevision to communicationGate,
        enabled = canEstablishNewContactFlow
    )

    LaunchedEffect(contact.safeId) {
        // Restarts identity key retries for the signed-in user each time the shown contact
        // changes.
        IdentityKeyMgr.startRetry(AuthMgr.safeId)
    }

    // loadingPages is a key, so this runs again when a load finishes. Read ids are taken from the
    // request only after a load that allowed communication and left no error; pageLoadError is
    // read but is not a key.
    LaunchedEffect(contact.safeId, pageRevision, communicationGate, loadingPages) {
        if (canEstablishNewContactFlow && !loadingPages && pageLoadError == null) {
            readPageIds = request.respondedPageIds(pages)
        }
    }

    // Clears per-contact detail and read state, then loads. The load is skipped silently when the
    // contact's key is not trusted.
    LaunchedEffect(contact.safeId) {
        pendingPingDetail = null
        readPageIds = emptySet()
        refreshPages()
    }

    // When communication stops being allowed, any nearby-access flow is cancelled and every sheet
    // and overlay is closed, so none stays open for that contact.
    LaunchedEffect(communicationGate) {
        if (!communicationGate.allowsCommunication) {
            nearbyAccess.cancel()
            showComposer = false
            showEditSheet = false
            showFullMap = false
            boardSnapshotId = null
            pendingPingDetail = null
        }
    }

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(contact.nickname.ifEmpty { contact.safeId }) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = localized("Back"))
                    }
                },
                actions = {
                    IconButton(onClick = { showEditSheet = true }, enabled = canEstablishNewContactFlow) {
                        Icon(Icons.Default.Edit, contentDescription = localized("Edit"))
                    }
                }
            )
        },
        floatingActionButton = {
            ContactDetailActions(
                enabled = canEstablishNewContactFlow,
                pingBusy = pingBusy,
                contact = contact,
                currentContact = currentContact,
                nearbyAccess = nearbyAccess,
                scope = scope,
                pagesViewModel = pagesViewModel,
                showActionMenu = showActionMenu,
                onActionMenuChange = { showActionMenu = it },
                showPingOptions = showPingOptions,
                onPingOptionsChange = { showPingOptions = it },
                onOpenComposer = { showComposer = true },
                onPingSent = { scrollRequests++ }
            )
        },
        floatingActionButtonPosition = FabPosition.End
    ) { padding ->
        ContactTimeline(
            padding = padding,
            contact = contact,
            contactIdentity = contactIdentity,
            communicationGate = communicationGate,
            allowsCommunication = canEstablishNewContactFlow,
            requiresContactConfirmation = requiresContactConfirmation,
            timeline = timeline,
            pingHistoryReady = pingHistoryReady,
            pttSession = activeContactPtt,
            boardSession = activeContactBoard,
            listState = listState,
            nearbyStep = nearbyStep.value,
            nearbyAccess = nearbyAccess,
            pingHistoryUnavailable = pingHistoryUnavailable.value,
            nowMillis = nowMillis,
            loadingPages = loadingPages,
            pageLoadError = pageLoadError,
            readPageIds = readPageIds,
            contactsViewModel = contactsViewModel,
            onOpenSettings = onOpenSettings,
            onRefresh = ::refreshPages,
            onOpenPingDetail = { pendingPingDetail = it },
            boardSnapshotId = boardSnapshotState
        )
    }

    if (showComposer) {
        val sending = sendState != PageSendState.IDLE
        // rememberModalBottomSheetState keeps the first confirmValueChange lambda, so it reads
        // sending through rememberUpdatedState. While a send is in progress the sheet refuses
        // state changes and dismiss requests are ignored.
        val sendingState = rememberUpdatedState(sending)
        val sheetState = rememberModalBottomSheetState(confirmValueChange = { !sendingState.value })
        ModalBottomSheet(
            onDismissRequest = { if (!sendingState.value) showComposer = false },
            sheetState = sheetState
        ) {
            // A successful send closes the sheet and reloads pages so the new page appears.
            SafePageSendSheet(
                targetName = currentContact.displayName,
                safeId = contact.safeId,
                pagesViewModel = pagesViewModel,
                showLocation = currentContact.pageSettings.includeLocation,
                onSent = {
                    showComposer = false
                    refreshPages()
                },
                onDismiss = { if (!sendingState.value) showComposer = false }
            )
        }
    }

    if (showEditSheet) {
        // The edit page (ui2 EditContactScreen, the fullest version of this sheet: remark, page
        // settings, location, key and verify, clear history, delete, block).
        val editKey = contactIdentity.key ?: contact.identityKey
        // Stores the new boundary and empties pages, read ids and any open ping detail at once, so
        // no cleared item stays shown until the reload finishes.
        val historyCleared = { boundary: Long ->
            historyBoundary = boundary
            pages = emptyList()
            readPageIds = emptySet()
            pendingPingDetail = null
            refreshPages()
        }
        // Without a key, the first version of the sheet: remark, page settings, location, the key
        // card saying there is none, clear history, delete.
        if (editKey == null) ModalBottomSheet(onDismissRequest = { showEditSheet = false }) {
            EditContactSheet(
                contact = currentContact,
                trustKey = contactIdentity.key,
                contactsViewModel = contactsViewModel,
                onDismiss = { showEditSheet = false },
                onHistoryCleared = historyCleared,
                onDeleted = {
                    showEditSheet = false
                    onBack()
                }
            )
        } else ModalBottomSheet(onDismissRequest = { showEditSheet = false }) {
            EditContactScreen(
                contact = currentContact,
                key = editKey,
                viewModel = contactsViewModel,
                modifier = Modifier,
                onHistoryCleared = { historyCleared(ContactHistoryBoundaryStore.read(contact.safeId)) },
                onDeleted = {
                    showEditSheet = false
                    onBack()
                }
            )
        }
    }

    // Drawn after the Scaffold so it sits on top; closing clears the id, which removes it.
    boardSnapshotId?.let { snapshotId ->
        BoardSnapshotScreen(snapshotId, { boardSnapshotId = null })
    }

    if (showFullMap) {
        Box(Modifier.fillMaxSize()) {
            // The map is opened in P2P mode for this contact, with the same nickname-or-safeId
            // label as the title.
            val mode = FindMeMapVM.Mode.P2P(contact.safeId, contact.nickname.ifEmpty { contact.safeId })
            val title = contact.nickname.ifEmpty { contact.safeId }
            FindMeMapScreen(mode, title, { showFullMap = false })
        }
    }

    // A ping result is shown only when its owner is this contact. Both callbacks call
    // consumePingResult, and the first also opens the full map.
    val liveLocation = pingResult?.takeIf { it.ownerId == contact.safeId }
    if (liveLocation != null) {
        Box(Modifier.fillMaxSize()) {
            PingSnapshotScreen(
                contact.nickname.ifEmpty { contact.safeId },
                liveLocation,
                {
                    FindMeSessionMgr.consumePingResult()
                    showFullMap = true
                },
                { FindMeSessionMgr.consumePingResult() }
            )
        }
    }

    // Snapshot for a stored history entry. The entry's reason is passed only when its status is
    // "failed", otherwise null.
    pendingPingDetail?.let { entry ->
        Box(Modifier.fillMaxSize()) {
            val title = entry.peerNickname.ifEmpty { entry.peerId }
            PingSnapshotScreen(
                title,
                entry.toLocation(),
                {
                    pendingPingDetail = null
                    showFullMap = true
                },
                { pendingPingDetail = null },
                if (entry.status == "failed") entry.reason else null
            )
        }
    }
}

/**
 * The edit state is seeded once from contact and is not keyed, so later changes to the contact do
 * not overwrite unsaved edits. Save writes the remark and page settings and then dismisses. The
 * two delete paths differ only in clearHistory, and both call onDeleted after deleteContact.
 */
@Composable
fun EditContactSheet(
    contact: Contact,
    trustKey: IdentityPublicKey?,
    contactsViewModel: ContactsViewModel,
    onDismiss: () -> Unit,
    onHistoryCleared: (Long) -> Unit,
    onDeleted: () -> Unit
) {
    // A null remark starts as an empty field.
    var remarkText by remember { mutableStateOf(contact.remark ?: "") }
    var pageSettings by remember { mutableStateOf(contact.pageSettings) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    var showClearDialog by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp)
    ) {
        Text(
            text = localized("Edit Contact"),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
        )
        Spacer(Modifier.height(24.dp))
        OutlinedTextField(
            value = remarkText,
            onValueChange = { remarkText = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(localized("Remark")) },
            singleLine = true
        )
        Spacer(Modifier.height(16.dp))
        PageQuickSettingsEditor(pageSettings, { pageSettings = it }, null, false)
        Spacer(Modifier.height(16.dp))
        Text(
            text = localized("Can see my location"),
            style = MaterialTheme.typography.labelLarge
        )
        Spacer(Modifier.height(8.dp))
        // Location visibility is edited by the picker itself and is not part of what Save writes.
        FindMePolicyPicker(contact.safeId)
        Spacer(Modifier.height(24.dp))
        ContactIdentityKeyCard(contact.safeId, trustKey)
        Spacer(Modifier.height(24.dp))
        AppButton(
            onClick = {
                contactsViewModel.updateContact(contact, remarkText, pageSettings)
                onDismiss()
            },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = BrandPrimary)
        ) {
            Text(localized("Save"))
        }
        Spacer(Modifier.height(16.dp))
        // The button calls onHistoryCleared with the new boundary value.
        ClearHistoryButton(contact.safeId, onHistoryCleared)
        Spacer(Modifier.height(8.dp))
        OutlinedButton(
            onClick = { showDeleteDialog = true },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error)
        ) {
            Text(localized("Delete contact"))
        }
        Spacer(Modifier.height(8.dp))
        OutlinedButton(
            onClick = { showClearDialog = true },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error)
        ) {
            Text(localized("Delete contact and history"))
        }
        Spacer(Modifier.height(32.dp))
    }

    // Confirming deletes the contact without clearing history and then leaves through onDeleted.
    if (showDeleteDialog) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteDialog = false
                    contactsViewModel.deleteContact(contact)
                    onDeleted()
                }) { Text(localized("Delete")) }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) { Text(localized("Cancel")) }
            },
            icon = { Icon(Icons.Default.Delete, contentDescription = null) },
            title = { Text(localized("Delete contact?")) }
        )
    }
    // Same as the delete dialog, but the view model is asked to clear the history as well.
    if (showClearDialog) {
        AlertDialog(
            onDismissRequest = { showClearDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showClearDialog = false
                    contactsViewModel.deleteContact(contact, clearHistory = true)
                    onDeleted()
                }) { Text(localized("Delete")) }
            },
            dismissButton = {
                TextButton(onClick = { showClearDialog = false }) { Text(localized("Cancel")) }
            },
            icon = { Icon(Icons.Default.Warning, contentDescription = null) },
            title = { Text(localized("Delete contact and history?")) }
        )
    }
}

/**
 * A page counts as mine when its fromId equals myId. Mine are aligned to the end with the avatar
 * slot after the bubble; others go to the start with the slot before it. While selection is
 * non-null, clicks are disabled and a selection indicator is shown.
 */
@Composable
fun ChatBubble(
    page: Page,
    nowMillis: Long,
    myId: String,
    showStatus: Boolean,
    onClick: () -> Unit,
    selection: BubbleSelection? = null,
    senderLabel: String = ""
) {
    val isMine = page.fromId == myId
    // The accessibility description is built from the sender label and the page's tsA, and only in
    // selection mode.
    val description = if (selection == null) null else selectionDescription(senderLabel, page.tsA)
    // An empty 28dp box that reserves the avatar position on either side.
    val avatarSlot: @Composable () -> Unit = { Box(Modifier.size(28.dp)) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = selection == null, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = if (isMine) Arrangement.End else Arrangement.Start,
        verticalAlignment = if (selection != null) Alignment.CenterVertically else Alignment.Top
    ) {
        if (!isMine) {
            avatarSlot()
            Spacer(Modifier.width(8.dp))
        }
        // The indicator precedes the bubble for mine and follows it for others, so it always sits
        // on the side of the bubble facing the middle.
        if (isMine) {
            if (selection != null) {
                SelectionIndicator(selection, null)
            }
        }
        val bubbleColor = if (isMine) {
            BrandPrimary.copy(alpha = 0.15f)
        } else {
            PeerBubbleColor.copy(alpha = 0.1f)
        }
        // In selection mode the bubble gets the selection description as its content description.
        val descriptionModifier = if (description != null) {
            Modifier.semantics { contentDescription = description }
        } else {
            Modifier
        }
        // Bubbles are capped at 280dp wide and wrap below that.
        Surface(
            modifier = Modifier.widthIn(max = 280.dp).then(descriptionModifier),
            shape = RoundedCornerShape(12.dp),
            color = bubbleColor
        ) {
            PageBubbleBody(page, isMine, selection, nowMillis, showStatus)
        }
        if (!isMine) {
            if (selection != null) {
                SelectionIndicator(selection, null)
            }
        }
        if (isMine) {
            Spacer(Modifier.width(8.dp))
            avatarSlot()
        }
    }
}
