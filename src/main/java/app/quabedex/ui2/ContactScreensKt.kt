/*
 * Compose UI for a contact list, with a search field, two trust-based groups of rows and a detail
 * view that AnimatedContent swaps in when a contact is selected. It also provides row and card
 * composables for key status, pending requests and page content errors. The selection is held in
 * two states: an id that survives recreation and a cached Contact that does not.
 * setSelectedContact writes both at once. Effects keyed on contacts, loading, pageId and
 * keyWalletToken keep that pair consistent, clearing it or filling it as the inputs change.
 */
package app.quabedex.ui2

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.quabedex.models.Contact
import app.quabedex.models.Page
import app.quabedex.models.PendingContact
import app.quabedex.security.ContactKeySnapshot
import app.quabedex.security.ContactKeyTrustStatus
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.services.GroupPageActions
import components.PageErrorActions
import components.PageErrorMessage
import components.RelativeTimeText
import components.pageAccessibilityLabel
import components.rememberCurrentTimeMillis
import components.rememberPageErrorState
import kotlinx.coroutines.launch
import modifiers.contactRowClickable
import theme.WarningColor
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.PagesViewModel

/**
 * Opaque ARGB colour constants (alpha byte FF), declared at top level and public.
 */
val AccentOrange = Color(0xFFFF9800)
val AccentBlue = Color(0xFF2196F3)
val AccentRed = Color(0xFFF44336)

/**
 * Draws a circular avatar avatarSize dp wide, filled with WarningColor at 20% alpha, with the text
 * centred in solid WarningColor. Callers pass 64/28 for the detail header and 40/16 for list rows
 * and cards, so both sizes are in dp.
 */
@Composable
internal fun ContactNameText(
    name: String,
    avatarSize: Int,
    fontSize: Int,
) {
    Box(
        Modifier
            .size(avatarSize.dp)
            .clip(CircleShape)
            .background(WarningColor.copy(alpha = 0.2f)),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = name,
            color = WarningColor,
            // Converted through the density so the glyph ignores the font scale.
            fontSize = with(LocalDensity.current) { fontSize.dp.toSp() },
            fontWeight = FontWeight.Bold,
            style = TextStyle.Default,
        )
    }
}

/**
 * Contact list screen content.
 */
@Composable
internal fun ContactListContent(
    viewModel: ContactsViewModel,
    pagesViewModel: PagesViewModel,
    pageId: Int,
    keyWalletToken: String?,
    onClose: () -> Unit,
    modifier: Modifier,
) {
    // Used by row clicks to drop focus from the search field before the detail view replaces the
    // list.
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    val contacts by viewModel.contacts.collectAsState()
    val pendingContacts by viewModel.pendingContacts.collectAsState()
    val selectedIds by viewModel.selectedIds.collectAsState()
    val keyFetchState by viewModel.keyFetchState.collectAsState()
    val posts by viewModel.posts.collectAsState()
    val sendProgressPct by viewModel.sendProgressPct.collectAsState()
    val progressMessage by viewModel.progressMessage.collectAsState()
    val signingError by viewModel.signingError.collectAsState()
    val approvingContactId by viewModel.approvingContactId.collectAsState()
    // This value is used only as a remember key below, so every revision change recomputes the
    // lists that read ContactKeyTrustStore.status.
    val trustRevision by ContactKeyTrustStore.revision.collectAsState()

    // Only the id is saveable. After recreation the cached Contact is null, and the contact is
    // found again in contacts by safeId.
    val selectedContactIdState = rememberSaveable { mutableStateOf<String?>(null) }
    val cachedContactState = remember { mutableStateOf<Contact?>(null) }

    // Prefer the cached instance while it still matches the selected id, else look it up.
    val selectedContact: Contact? = selectedContactIdState.value?.let { id ->
        cachedContactState.value?.takeIf { it.safeId == id }
            ?: contacts.firstOrNull { it.safeId == id }
    }

    val isLoaded by viewModel.isLoaded.collectAsState()
    // Reruns whenever contacts, isLoaded or the selected id change. A match refreshes the cache
    // with the newest instance. A missing id clears the selection only once loading is done: a
    // restored id "abc" survives an empty list while isLoaded is false, and is dropped if "abc" is
    // still absent after loading.
    LaunchedEffect(contacts, isLoaded, selectedContactIdState.value) {
        val id = selectedContactIdState.value ?: return@LaunchedEffect
        val match = contacts.firstOrNull { it.safeId == id }
        if (match != null) {
            cachedContactState.value = match
        } else if (isLoaded) {
            setSelectedContact(cachedContactState, selectedContactIdState, null)
        }
    }

    // Saveable, so the selection made from keyWalletToken happens at most once, even across
    // recreation.
    var openedFromLink by rememberSaveable { mutableStateOf(false) }
    val listState = rememberLazyListState()
    // Plain remember, so the query resets on recreation while the selected id does not.
    var searchQuery by remember { mutableStateOf("") }
    var showImportConfirm by remember { mutableStateOf<List<PendingContact>?>(null) }
    var remarkTarget by remember { mutableStateOf<Contact?>(null) }
    var showAddDialog by remember { mutableStateOf(false) }
    val searchFocusRequester = remember { FocusRequester() }

    // Runs on every pageId change, but not on first composition or after recreation, clearing the
    // selection and scrolling back to the top.
    var lastPageId by rememberSaveable { mutableStateOf(pageId) }
    LaunchedEffect(pageId) {
        if (pageId == lastPageId) return@LaunchedEffect
        lastPageId = pageId
        setSelectedContact(cachedContactState, selectedContactIdState, null)
        // Suspends inside the effect's coroutine. Example: lastPageId 3 and pageId 4 clears the
        // selection and scrolls up, while a recreation with pageId 4 finds the saved 4 and does
        // nothing.
        listState.scrollToItem(0)
    }

    // Keyed on contacts as well as the token, so a token that arrives before its contact retries
    // on each new list until a match is found. The flag is set before onClose runs.
    LaunchedEffect(keyWalletToken, contacts) {
        val targetId = keyWalletToken ?: return@LaunchedEffect
        if (openedFromLink) return@LaunchedEffect
        val target = contacts.firstOrNull { it.safeId == targetId } ?: return@LaunchedEffect
        setSelectedContact(cachedContactState, selectedContactIdState, target)
        openedFromLink = true
        onClose()
    }

    // Queries every contact's status on each new contacts list and discards the results.
    LaunchedEffect(contacts) {
        contacts.forEach { ContactKeyTrustStore.status(it.safeId) }
    }

    // Forwards each query change to the view model, while the list below is also filtered locally.
    LaunchedEffect(searchQuery) {
        viewModel.setSearchQuery(searchQuery)
    }

    // The filter is a case-insensitive substring match on safeId, nickname or remark. A null
    // remark gives null == true, which is false. A blank query such as "  " keeps the full list.
    val visibleContacts = remember(contacts, searchQuery, trustRevision) {
        if (searchQuery.isBlank()) contacts
        else contacts.filter { contact ->
            contact.safeId.contains(searchQuery, ignoreCase = true) ||
                contact.nickname.contains(searchQuery, ignoreCase = true) ||
                contact.remark?.contains(searchQuery, ignoreCase = true) == true
        }
    }
    // Contacts whose key status carries a verification priority, paired with that status.
    val contactTrustIndicators: List<Pair<Contact, ContactKeyTrustStatus>> = remember(visibleContacts, trustRevision) {
        visibleContacts.mapNotNull { contact ->
            val status = ContactKeyTrustStore.status(contact.safeId)
                .takeIf { it.verificationPriority != null }
            status?.let { contact to it }
        }
    }
    // Keeps contacts whose status does not require verification. These rows are keyed by plain
    // safeId.
    val verifiedContacts = remember(visibleContacts, trustRevision) {
        visibleContacts.filter { contact ->
            !ContactKeyTrustStore.status(contact.safeId).requiresVerification
        }
    }

    // Enabled only while a contact is shown, so back returns to the list instead of leaving the
    // screen.
    BackHandler(enabled = selectedContact != null) {
        setSelectedContact(cachedContactState, selectedContactIdState, null)
    }

    // contentKey compares by safeId, so swapping in a refreshed instance of the same contact does
    // not animate. Only list-to-detail changes or a change to another id do.
    AnimatedContent(
        targetState = selectedContact,
        contentKey = { it?.safeId },
        label = "contactNavigation",
    ) { target ->
        if (target == null) {
            Column(modifier.fillMaxSize()) {
                OutlinedTextField(
                    value = searchQuery,
                    onValueChange = { searchQuery = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .focusRequester(searchFocusRequester),
                    singleLine = true,
                )
                // weight(1f) gives the list all the height left below the search field.
                LazyColumn(state = listState, modifier = Modifier.weight(1f)) {
                    // The "alert:" prefix keeps these keys apart from the plain safeId keys of the
                    // second block, because LazyColumn keys must be unique across the whole list.
                    // Deletes run in the composition's scope and are cancelled if this screen
                    // leaves composition.
                    items(contactTrustIndicators, key = { "alert:" + it.first.safeId }) { (contact, _) ->
                        ContactListItem(
                            contact = contact,
                            selectionMode = false,
                            onClick = {
                                focusManager.clearFocus()
                                setSelectedContact(cachedContactState, selectedContactIdState, contact)
                            },
                            onDelete = { scope.launch { viewModel.deleteContact(contact) } },
                        )
                    }
                    items(verifiedContacts, key = { it.safeId }) { contact ->
                        ContactListItem(
                            contact = contact,
                            selectionMode = false,
                            onClick = {
                                focusManager.clearFocus()
                                setSelectedContact(cachedContactState, selectedContactIdState, contact)
                            },
                            onDelete = { scope.launch { viewModel.deleteContact(contact) } },
                        )
                    }
                }
            }
        } else {
            Column(
                modifier
                    .fillMaxSize()
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // take(1) on an empty nickname yields "", so the avatar is then blank.
                ContactNameText(target.nickname.take(1).uppercase(), 64, 28)
                // A remark, when present, replaces the nickname as the title.
                Text(text = target.remark ?: target.nickname, style = MaterialTheme.typography.titleMedium)
                Text(text = target.safeId, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/**
 * Writes the cache and the id together so they never name different contacts. Passing null clears
 * both.
 */
fun setSelectedContact(
    cachedContact: MutableState<Contact?>,
    selectedContactId: MutableState<String?>,
    contact: Contact?,
) {
    cachedContact.value = contact
    selectedContactId.value = contact?.safeId
}

@Composable
fun PageContentErrorItem(
    page: Page,
    authorName: String,
    onRetry: () -> Unit,
    onVerifyKey: (() -> Unit)?,
) {
    // Captured once per composition instance and reused by the retry and dismiss handlers. It is
    // called before the early return, so the remember calls keep the same order on every
    // composition.
    val actions = remember { GroupPageActions.capture() }
    // Nothing is emitted for a page without a content error.
    val contentError = page.contentError ?: return
    val errorState = rememberPageErrorState(contentError, page.id)
    // Passes 60,000 ms (one minute) to rememberCurrentTimeMillis. The returned time feeds
    // RelativeTimeText.
    val now = rememberCurrentTimeMillis(60_000L)
    val description = pageAccessibilityLabel(authorName, page.tsA)
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // clearAndSetSemantics replaces the name and time children with one spoken description
            // built from the author and timestamp.
            Column(
                Modifier
                    .weight(1f)
                    .clearAndSetSemantics { contentDescription = description },
            ) {
                Text(
                    text = authorName,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleSmall,
                )
                RelativeTimeText(page.tsA, now, compact = false)
            }
            PageErrorMessage(errorState, null)
            // The lock shortcut appears only for the exact error string "key_unverified", and only
            // when the caller supplies onVerifyKey.
            if (contentError == "key_unverified" && onVerifyKey != null) {
                IconButton(onClick = onVerifyKey, modifier = Modifier.size(ActionIconButtonSize)) {
                    Icon(Icons.Filled.Lock, contentDescription = null)
                }
            }
        }
        // Retry goes through actions.resolve, which receives the page, the error and onRetry,
        // instead of calling onRetry directly.
        PageErrorActions(
            errorState,
            onRetry = { actions.resolve(page, contentError, onRetry) },
            onVerifyKey = onVerifyKey,
            onDismiss = { actions.dismiss(page) },
        )
    }
}

/**
 * A row with a long-press menu anchored inside the same Box. The menu opens only when
 * selectionMode is false.
 */
@Composable
fun ContactListItem(
    contact: Contact,
    selectionMode: Boolean,
    onClick: () -> Unit,
    onDelete: () -> Unit,
) {
    var showMenu by remember { mutableStateOf(false) }
    Box {
        ListItem(
            headlineContent = { Text(text = contact.remark ?: contact.nickname) },
            modifier = Modifier.contactRowClickable(
                selected = selectionMode,
                onLongClick = { if (!selectionMode) showMenu = true },
                onClick = onClick,
            ),
            leadingContent = { ContactNameText(contact.nickname.take(1).uppercase(), 40, 16) },
            trailingContent = { Icon(Icons.Filled.MoreVert, contentDescription = null) },
        )
        DropdownMenu(
            expanded = showMenu,
            onDismissRequest = { showMenu = false },
        ) {
            // Closes the menu before calling onDelete.
            DropdownMenuItem(
                text = { Text("Delete") },
                onClick = {
                    showMenu = false
                    onDelete()
                },
            )
        }
    }
}

/**
 * A row highlighted with errorContainer at 35% alpha that shows the fingerprint from the Valid
 * snapshot. While isVerifying is true, a spinner replaces the button. Otherwise the lock calls
 * onClick for an Anomaly status, the same as tapping the row, and onVerify for any other status.
 */
@Composable
fun ContactKeyStatusRow(
    contact: Contact,
    status: ContactKeyTrustStatus,
    valid: ContactKeySnapshot.Valid,
    isVerifying: Boolean,
    selectionMode: Boolean,
    onVerify: () -> Unit,
    onClick: () -> Unit,
) {
    val isAnomaly = status is ContactKeyTrustStatus.Anomaly
    ListItem(
        headlineContent = { Text(text = contact.remark ?: contact.nickname) },
        modifier = Modifier.contactRowClickable(selected = selectionMode, onClick = onClick),
        supportingContent = { Text(text = valid.fingerprint, style = MaterialTheme.typography.bodySmall) },
        leadingContent = { Icon(Icons.Filled.Warning, contentDescription = null) },
        trailingContent = {
            if (isVerifying) {
                CircularProgressIndicator(Modifier.size(24.dp))
            } else {
                IconButton(onClick = if (isAnomaly) onClick else onVerify) {
                    Icon(Icons.Filled.Lock, contentDescription = null)
                }
            }
        },
        colors = ListItemDefaults.colors(
            containerColor = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.35f),
        ),
    )
}

/**
 * Falls back to safeId for the initial and title when the nickname is empty. first() throws
 * NoSuchElementException if both are empty. The buttons run left to right as block, reject,
 * accept.
 */
@Composable
fun PendingContactCard(
    contact: PendingContact,
    onAccept: () -> Unit,
    onReject: () -> Unit,
    onBlock: () -> Unit,
) {
    val initial = (contact.nickname.takeIf { it.isNotEmpty() } ?: contact.safeId).first().uppercase()
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            ContactNameText(initial, 40, 16)
            Column(
                Modifier
                    .weight(1f)
                    .padding(horizontal = 12.dp),
            ) {
                Text(text = contact.nickname.ifEmpty { contact.safeId }, maxLines = 1)
                Text(text = contact.safeId, style = MaterialTheme.typography.bodySmall, maxLines = 1)
            }
            IconButton(onClick = onBlock) { Icon(Icons.Filled.Delete, contentDescription = null) }
            IconButton(onClick = onReject) { Icon(Icons.Filled.Close, contentDescription = null) }
            IconButton(onClick = onAccept) { Icon(Icons.Filled.Check, contentDescription = null) }
        }
    }
}

/**
 * Same layout as PendingContactCard. While isSending is true, the spinner replaces the cancel
 * button, so cancel cannot be tapped mid-send.
 */
@Composable
fun PendingContactRequestItem(
    contact: PendingContact,
    isSending: Boolean,
    onCancel: () -> Unit,
) {
    val initial = (contact.nickname.takeIf { it.isNotEmpty() } ?: contact.safeId).first().uppercase()
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            ContactNameText(initial, 40, 16)
            Column(
                Modifier
                    .weight(1f)
                    .padding(horizontal = 12.dp),
            ) {
                Text(text = contact.nickname.ifEmpty { contact.safeId }, maxLines = 1)
                Text(text = contact.safeId, style = MaterialTheme.typography.bodySmall, maxLines = 1)
            }
            if (isSending) {
                CircularProgressIndicator(Modifier.size(24.dp))
            } else {
                IconButton(onClick = onCancel) { Icon(Icons.Filled.Close, contentDescription = null) }
            }
        }
    }
}
