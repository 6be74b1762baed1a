/*
 * Draws the contact list screen and the row pieces it is built from, using Jetpack Compose.
 * ContactListContent collects the view model's flows and the trust store's revision as state. It
 * filters contacts by the search text, splits the result by key-trust status, and passes all of
 * this plus its own selection, search and dialog state to ContactRowsBody inside AnimatedContent.
 * The row composables draw single entries and report taps through callbacks, and they share
 * ContactStatusText for the initial avatar. GroupPageContent shows a page whose content has an
 * error, with its title, time and actions to resolve or dismiss it.
 */
package app.quabedex.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.PagesViewModel
import app.quabedex.models.Contact
import app.quabedex.models.Page
import app.quabedex.models.PendingContact
import app.quabedex.security.ContactKeySnapshot
import app.quabedex.security.ContactKeyTrustStatus
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.services.GroupPageActions
import app.quabedex.services.dismiss
import app.quabedex.services.resolve
import app.quabedex.security.refresh
import app.quabedex.ui.modifiers.selectionClickable
import app.quabedex.theme.AccentColor
import androidx.compose.material3.IconButton
import app.exit.RelativeTimeLabel
import app.exit.UnreadableStatusIcon
import app.exit.describeMessageHeader
import app.exit.rememberNowMillis
import app.exit.rememberUnreadableState
import app.exit.showUnreadableMessage

/**
 * ARGB literals whose alpha byte is 0xFF, so all three colors are fully opaque.
 */
val PaletteColorOne = Color(0xFFFF9800)
val PaletteColorTwo = Color(0xFF2196F3)
val PaletteColorThree = Color(0xFFF44336)
const val DefaultMode = 0

@Composable
fun ContactListContent(
    contactsViewModel: ContactsViewModel,
    pagesViewModel: PagesViewModel,
    index: Int,
    query: String,
    onSelect: () -> Unit,
    modifier: Modifier
) {
    val focusManager = LocalFocusManager.current
    val coroutineScope = rememberCoroutineScope()
    val contacts by contactsViewModel.contacts.collectAsState()
    val pendingContacts by contactsViewModel.pendingContacts.collectAsState()
    val incomingRequests by contactsViewModel.incomingRequests.collectAsState()
    val isRefreshing by contactsViewModel.isRefreshing.collectAsState()
    val outgoingRequests by contactsViewModel.outgoingRequests.collectAsState()
    val errorMessage by contactsViewModel.errorMessage.collectAsState()
    val infoMessage by contactsViewModel.infoMessage.collectAsState()
    // Kept as the MutableState holder rather than a delegated var, so ContactRowsBody gets the
    // holder itself and can read or replace the list.
    val blockedContacts = remember { mutableStateOf<List<BlockedUser>>(emptyList()) }
    val addContactState by contactsViewModel.addContactState.collectAsState()
    // trustRevision is used only as a remember key, so a new revision rebuilds filtered, embedded
    // and detachedStatus even when contacts and searchText are unchanged.
    val trustRevision by ContactKeyTrustStore.revision.collectAsState()
    var selectedContact by remember { mutableStateOf<Contact?>(null) }
    var isLoading by remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    var searchText by remember { mutableStateOf("") }
    var contactToDelete by remember { mutableStateOf<Contact?>(null) }
    var contactToVerify by remember { mutableStateOf<Contact?>(null) }
    val focusRequester = remember { FocusRequester() }

    // Runs on first composition and on every change of index. Any positive index clears the open
    // contact and scrolls the list to the top, while zero or a negative index does nothing.
    LaunchedEffect(index) {
        if (index > 0) {
            selectedContact = null
            listState.animateScrollToItem(0)
        }
    }

    // Opens the contact named by the incoming query once it is in the list.
    LaunchedEffect(query, contacts) {
        if (query.isNotEmpty()) {
            // Matching here is exact and case-sensitive on safeId, unlike the search filter below,
            // and the first match wins. If there is no match yet, the effect reruns when contacts
            // emits again.
            val match = contacts.firstOrNull { it.safeId == query }
            if (match != null) {
                selectedContact = match
                isLoading = false
                // While query stays non-empty, every new contacts emission that still holds the
                // match reselects it and calls onSelect again.
                onSelect()
            }
        }
    }

    LaunchedEffect(contacts) {
        // Passes every contact's safeId on each contacts change. Results surface through
        // ContactKeyTrustStore.revision, which rebuilds the derived lists below.
        ContactKeyTrustStore.refresh(contacts.map { it.safeId })
    }

    LaunchedEffect(searchText) {
        // Every edit, including clearing to an empty string, restarts this effect; LaunchedEffect
        // cancels the previous run if it is still suspended.
        contactsViewModel.search(searchText)
    }

    // A blank search returns the same contacts list. Otherwise a contact stays if safeId, nickname
    // or remark contains the text, ignoring case, and a null remark never matches. For example,
    // "an" keeps nickname "Anna" and safeId "dan01".
    val filtered = remember(contacts, searchText, trustRevision) {
        if (searchText.isBlank()) contacts else {
            contacts.filter { contact ->
                contact.safeId.contains(searchText, ignoreCase = true) ||
                    contact.nickname.contains(searchText, ignoreCase = true) ||
                    contact.remark?.contains(searchText, ignoreCase = true) == true
            }
        }
    }

    val embedded = remember(filtered, trustRevision) {
        // Keeps only contacts whose status has a non-null verificationPriority, each paired with
        // that status, in filtered order; this becomes the items argument.
        filtered.mapNotNull { contact ->
            val status = ContactKeyTrustStore.status(contact.safeId)
            if (status.verificationPriority == null) null else contact to status
        }
    }

    val detachedStatus = remember(filtered, trustRevision) {
        // Keeps contacts whose status does not require verification. This test and the one above
        // read different properties, so a contact can land in both lists or in neither.
        filtered.filter { contact ->
            !ContactKeyTrustStore.status(contact.safeId).requiresVerification
        }
    }

    // contentKey is the safeId, so only a change of selected id (including to or from null)
    // animates; a new Contact object with the same id counts as the same content.
    AnimatedContent(
        targetState = selectedContact,
        label = "contactNavigation",
        contentKey = { it?.safeId }
    ) { target ->
        ContactRowsBody(
            contactsViewModel = contactsViewModel,
            pagesViewModel = pagesViewModel,
            modifier = modifier,
            selected = target,
            onSelectedChange = { selectedContact = it },
            isLoading = isLoading,
            onLoadingChange = { isLoading = it },
            focusRequester = focusRequester,
            focusManager = focusManager,
            listState = listState,
            coroutineScope = coroutineScope,
            searchText = searchText,
            onSearchTextChange = { searchText = it },
            contacts = contacts,
            filtered = filtered,
            items = embedded,
            others = detachedStatus,
            pendingContacts = pendingContacts,
            incomingRequests = incomingRequests,
            outgoingRequests = outgoingRequests,
            isRefreshing = isRefreshing,
            errorMessage = errorMessage,
            infoMessage = infoMessage,
            blockedContacts = blockedContacts,
            addContactState = addContactState,
            contactToDelete = contactToDelete,
            onContactToDeleteChange = { contactToDelete = it },
            contactToVerify = contactToVerify,
            onContactToVerifyChange = { contactToVerify = it }
        )
    }
}

// Round avatar showing a single initial.
@Composable
fun ContactStatusText(text: String, color: Dp, style: Dp) {
    // color is the avatar diameter and style the font size, both in Dp. toSp divides by the font
    // scale, so the initial keeps its size in pixels whatever the user's text scale. The clip to
    // CircleShape comes first, so the rectangular fill shows as a circle.
    Box(
        modifier = Modifier
            .size(color)
            .clip(CircleShape)
            .background(AccentColor.copy(alpha = 0.2f), RectangleShape),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = AccentColor,
            fontSize = with(LocalDensity.current) { style.toSp() },
            fontWeight = FontWeight.Bold,
            style = TextStyle.Default
        )
    }
}

/**
 * List row for one contact. A tap calls onClick, and a long press opens a one-item menu whose
 * Delete entry calls onDelete.
 */
@Composable
fun ContactRow(
    contact: Contact,
    selected: Boolean,
    onClick: () -> Unit,
    onDelete: () -> Unit
) {
    // Remembered per row, so each row owns its own open or closed menu.
    var menuExpanded by remember { mutableStateOf(false) }
    Box {
        ListItem(
            headlineContent = {
                Text(text = contact.nickname.ifEmpty { contact.safeId }, maxLines = 1)
            },
            modifier = Modifier.selectionClickable(
                selected = selected,
                onLongClick = { if (!selected) menuExpanded = true },
                onClick = onClick
            ),
            leadingContent = {
                ContactStatusText(contact.nickname.ifEmpty { contact.safeId }.first().uppercase(), 40.dp, 16.dp)
            },
            trailingContent = {
                Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
            }
        )

        // Sits in the same Box as the ListItem, so the menu anchors to this row.
        DropdownMenu(
            expanded = menuExpanded,
            onDismissRequest = { menuExpanded = false }
        ) {
            DropdownMenuItem(
                text = { Text(text = "Delete") },
                onClick = {
                    menuExpanded = false
                    onDelete()
                }
            )
        }
    }
}

/**
 * Warning row for a contact whose key needs attention. flagTwo marks the row selected and flagOne
 * disables Trust. Tapping the row and tapping Review or Verify both call onSecond, while Trust
 * calls onFirst.
 */
@Composable
fun ContactTrustCard(
    contact: Contact,
    status: ContactKeyTrustStatus,
    valid: ContactKeySnapshot.Valid,
    flagOne: Boolean,
    flagTwo: Boolean,
    onFirst: () -> Unit,
    onSecond: () -> Unit
) {
    // Only Changed is told apart; every other status gets the "not verified" wording and the
    // Verify label.
    val changed = status is ContactKeyTrustStatus.Changed
    // Tints the row with the theme's error container at 35% alpha, so these rows stand out from
    // plain contact rows.
    val colors = ListItemDefaults.colors(
        containerColor = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.35f)
    )
    ListItem(
        headlineContent = {
            Text(text = contact.nickname.ifEmpty { contact.safeId }, maxLines = 1)
        },
        modifier = Modifier.selectionClickable(selected = flagTwo, onClick = onSecond),
        supportingContent = {
            Text(text = if (changed) "Key changed" else "Key not verified")
        },
        leadingContent = {
            Icon(imageVector = Icons.Filled.Warning, contentDescription = null)
        },
        trailingContent = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onSecond) {
                    Text(text = if (changed) "Review" else "Verify")
                }
                TextButton(onClick = onFirst, enabled = !flagOne) {
                    Text(text = "Trust")
                }
            }
        },
        colors = colors
    )
}

/**
 * Card for one incoming request, with View, Decline and Accept buttons wired to the matching
 * callbacks.
 */
@Composable
fun PendingContactRow(
    contact: PendingContact,
    onOpen: () -> Unit,
    onAccept: () -> Unit,
    onDecline: () -> Unit
) {
    // takeIf with isNotEmpty falls back to safeId the same way ifEmpty does below, then keeps the
    // uppercased first character.
    val label = (contact.nickname.takeIf { it.isNotEmpty() } ?: contact.safeId).first().uppercase()
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ContactStatusText(label, 40.dp, 16.dp)
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives the name all leftover width, which pushes the three buttons to the
            // end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = contact.nickname.ifEmpty { contact.safeId }, maxLines = 1)
            }
            TextButton(onClick = onOpen) { Text(text = "View") }
            TextButton(onClick = onDecline) { Text(text = "Decline") }
            // Accept is the only filled Button, so it stands out from the two text buttons.
            Button(onClick = onAccept) { Text(text = "Accept") }
        }
    }
}

/**
 * Card offering to add one pending contact. Add is disabled while selected is true, so it cannot
 * be tapped again until the caller clears the selection.
 */
@Composable
fun PendingContactCard(contact: PendingContact, selected: Boolean, onClick: () -> Unit) {
    val label = (contact.nickname.takeIf { it.isNotEmpty() } ?: contact.safeId).first().uppercase()
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ContactStatusText(label, 40.dp, 16.dp)
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = contact.nickname.ifEmpty { contact.safeId },
                modifier = Modifier.weight(1f),
                maxLines = 1
            )
            TextButton(onClick = onClick, enabled = !selected) { Text(text = "Add") }
        }
    }
}

/**
 * Shows a page whose content has an error: the title, relative time and an unreadable-status icon,
 * plus a lock button and the message with its actions.
 */
@Composable
fun GroupPageContent(
    page: Page,
    title: String,
    onPrimary: () -> Unit,
    onSecondary: (() -> Unit)?
) {
    // Captured once and kept for as long as this call stays in the composition.
    val actions = remember { GroupPageActions.capture() }
    // A page without contentError draws nothing, and the remembered state below is only set up
    // when an error is present.
    val contentError = page.contentError ?: return
    val unreadable = rememberUnreadableState(contentError, page.id)

    val now = rememberNowMillis(60_000L)
    val subtitle = describeMessageHeader(title, page.tsA)

    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clearAndSetSemantics { contentDescription = subtitle }
            ) {
                Text(text = title, maxLines = 1, style = MaterialTheme.typography.bodyLarge)
                RelativeTimeLabel(page.tsA, now, compact = false)
            }
            UnreadableStatusIcon(unreadable, null)
            // The lock button appears only when the error is exactly "key_unverified" and a
            // secondary action is given.
            if (contentError == "key_unverified" && onSecondary != null) {
                IconButton(
                    onClick = onSecondary,
                    modifier = Modifier.size(IconButtonSize)
                ) {
                    Icon(imageVector = Icons.Filled.Lock, contentDescription = null)
                }
            }
        }

        // Enrolling routes through actions.resolve with the page, its error and onPrimary.
        // Dismissing goes to actions.dismiss, and onSecondary, which may be null, is passed on as
        // the accept-once action.
        showUnreadableMessage(
            unreadable,
            onEnrollKey = { actions.resolve(page, contentError, onPrimary) },
            onAcceptOnce = onSecondary,
            onDismiss = { actions.dismiss(page) }
        )
    }
}
