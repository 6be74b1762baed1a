/*
 * Shows either one selected contact's detail screen or the contacts list. The caller owns all
 * list, search, selection, delete and verify state and passes it in; this composable only reads it
 * and reports changes through the on…Change callbacks. The list is one LazyColumn with up to six
 * sections in a fixed order: the search hit, incoming requests, sent requests, contacts whose key
 * needs a look, the other contacts, then blocked users. The view model's busy set disables or
 * marks rows while an action for that SafeID runs. A delete confirmation dialog is drawn over the
 * list while a contact waits to be deleted.
 */
package app.quabedex.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import app.error.StringResources.stringResource as localize
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.PagesViewModel
import app.quabedex.contacts.rejectContact
import app.quabedex.models.Contact
import app.quabedex.models.PendingContact
import app.quabedex.security.ContactKeySnapshot
import app.quabedex.security.ContactKeyTrustStatus
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.ui2.PendingContactAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The contacts list under ContactListContent: the SafeID field that searches as it is typed with the
 * hit's add/accept action, incoming requests to accept or reject, sent requests to cancel, the
 * contacts whose key needs a look, the other contacts, and the blocked ones to unblock. A tapped
 * contact ([selected], set through [onSelectedChange]) opens its ContactDetailScreen, whose edit
 * sheet is ui2 EditContactScreen (remark, page settings, location, identity key, clear history,
 * delete, block); back returns to the list.
 */
@Composable
fun ContactRowsBody(
    contactsViewModel: ContactsViewModel,
    pagesViewModel: PagesViewModel,
    modifier: Modifier,
    selected: Contact?,
    onSelectedChange: (Contact?) -> Unit,
    isLoading: Boolean,
    onLoadingChange: (Boolean) -> Unit,
    focusRequester: FocusRequester,
    focusManager: FocusManager,
    listState: LazyListState,
    coroutineScope: CoroutineScope,
    searchText: String,
    onSearchTextChange: (String) -> Unit,
    contacts: List<Contact>,
    filtered: List<Contact>,
    items: List<Pair<Contact, ContactKeyTrustStatus>>,
    others: List<Contact>,
    pendingContacts: List<PendingContact>,
    incomingRequests: List<PendingContact>,
    outgoingRequests: List<Contact>,
    isRefreshing: Boolean,
    errorMessage: Any?,
    infoMessage: String?,
    blockedContacts: MutableState<List<BlockedUser>>,
    addContactState: Any?,
    contactToDelete: Contact?,
    onContactToDeleteChange: (Contact?) -> Unit,
    contactToVerify: Contact?,
    onContactToVerifyChange: (Contact?) -> Unit,
) {
    // The SafeIDs in this set are rows with an action in flight. A listed ID disables that
    // request's buttons and is passed as the busy flag to the search action, cancel button and
    // trust card.
    val busyIds by contactsViewModel.selectedIds.collectAsState()
    // Kept across recompositions. The blocked-list loader switches it on and off, and it feeds the
    // shared progress bar below.
    val loadingBlocked = remember { mutableStateOf(false) }
    // The blocked list, loaded each time the list shows (its error as a toast); unblocking takes a row out of it.
    LaunchedEffect(Unit) { BlockedContactsLoader(loadingBlocked, blockedContacts)(this) }
    // Looked up during composition so the finished text can be passed into the coroutine that the
    // Unblock button launches.
    val unblocked = localize("Unblocked")
    // While a contact is selected, its detail replaces the whole list. Because of the early
    // return, neither the list nor the delete dialog is drawn here.
    if (selected != null) {
        // Only registered while a contact is open, so system back first closes the detail and
        // returns to the list instead of leaving the screen.
        BackHandler { onSelectedChange(null) }
        // The contact's screen as the first commit's pane opens it (ui/ContactPaneContent.kt:70):
        // its pages and pings, the page/PTT/board/find-me actions, and its edit sheet.
        ContactDetailScreen(selected, contactsViewModel, pagesViewModel, modifier, { onSelectedChange(null) }, {})
        return
    }
    Column(modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The typed text lives with the caller (searchText / onSearchTextChange). The same
            // focusRequester is also handed to AddContactButton.
            OutlinedTextField(
                value = searchText,
                onValueChange = onSearchTextChange,
                modifier = Modifier.weight(1f).focusRequester(focusRequester),
                label = { Text(localize("SafeID")) },
                singleLine = true,
            )
            AddContactButton(focusRequester)
        }
        // One bar covers three separate loads: refresh, the caller's loading flag, and the blocked
        // list.
        if (isRefreshing || isLoading || loadingBlocked.value) LinearProgressIndicator(Modifier.fillMaxWidth())
        // errorMessage is untyped, so whatever it holds is shown through toString in the error
        // colour.
        errorMessage?.let { Text(it.toString(), color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(horizontal = 16.dp)) }
        infoMessage?.let { Text(it, modifier = Modifier.padding(horizontal = 16.dp)) }
        // weight(1f) gives the list all height left under the field and messages. All section keys
        // share this one list and must not repeat, which is why each section adds its own prefix
        // to the SafeID.
        LazyColumn(state = listState, modifier = Modifier.weight(1f)) {
            (addContactState as? PendingContact)?.let { hit ->
                item(key = "search:" + hit.safeId) {
                    // The hit's relation comes from the lists this account already holds.
                    val relation = when {
                        // Order decides the label. A SafeID that is both a contact and in a
                        // request list counts as "accepted". One that is both sent and received
                        // counts as "pending_out".
                        contacts.any { it.safeId == hit.safeId } -> "accepted"
                        // A sent request. Only the search hit reads incomingRequests; the incoming
                        // section below lists pendingContacts.
                        outgoingRequests.any { it.safeId == hit.safeId } -> "pending_out"
                        incomingRequests.any { it.safeId == hit.safeId } -> "pending_in"
                        else -> null
                    }
                    ListItem(
                        headlineContent = { Text(displayName(hit)) },
                        trailingContent = {
                            SearchResultAction(
                                relation,
                                hit.safeId in busyIds,
                                onAdd = PendingContactAction(contactsViewModel, hit, 0),
                                onAccept = PendingContactAction(contactsViewModel, hit, 1),
                            )
                        },
                    )
                }
            }
            // Incoming requests. Accept uses the same PendingContactAction kind 1 as the search
            // hit's accept. Reject is launched in the caller's scope.
            items(pendingContacts, key = { "in:" + it.safeId }) { request ->
                ListItem(
                    headlineContent = { Text(displayName(request)) },
                    supportingContent = { Text(localize("Wants to add you")) },
                    trailingContent = {
                        RequestActions(
                            enabled = request.safeId !in busyIds,
                            onAccept = PendingContactAction(contactsViewModel, request, 1),
                            onReject = { coroutineScope.launch { contactsViewModel.rejectContact(request.safeId) } },
                        )
                    },
                )
            }
            // Sent requests are stored as Contacts. Each is wrapped as a PendingContact only to
            // reuse displayName and CancelRequestButton. Cancelling goes through contactToDelete,
            // so it gets the same confirmation and removeContact as a delete.
            items(outgoingRequests, key = { "out:" + it.safeId }) { sent ->
                val request = PendingContact(sent.safeId, sent.nickname)
                ListItem(
                    headlineContent = { Text(displayName(request)) },
                    supportingContent = { Text(localize("Request sent")) },
                    trailingContent = {
                        CancelRequestButton(request, sent.safeId in busyIds) { onContactToDeleteChange(sent) }
                    },
                )
            }
            // Each entry pairs a contact with its trust status. The "alert:" prefix keeps this key
            // apart from the same contact's key in the other sections.
            items(items, key = { "alert:" + it.first.safeId }) { (contact, status) ->
                val key = ContactKeyTrustStore.currentKey(contact.safeId) ?: return@items
                // flagTwo marks the card of the contact being verified. onSecond starts verifying
                // it. onFirst confirms the shown key, and its callback then clears
                // contactToVerify.
                ContactTrustCard(
                    contact, status, ContactKeySnapshot.Valid(key),
                    flagOne = contact.safeId in busyIds,
                    flagTwo = contactToVerify?.safeId == contact.safeId,
                    onFirst = { contactsViewModel.confirmIdentity(key, contact.safeId) { onContactToVerifyChange(null) } },
                    onSecond = { onContactToVerifyChange(contact) },
                )
            }
            // Plain SafeID keys stay unique because every other section uses a prefix. Clicking
            // drops the search field's focus before opening the contact.
            items(others, key = { it.safeId }) { contact ->
                ContactRow(
                    contact,
                    selected = selected?.safeId == contact.safeId,
                    onClick = { focusManager.clearFocus(); onSelectedChange(contact) },
                    onDelete = { onContactToDeleteChange(contact) },
                )
            }
            // blockedContacts is a MutableState, so when unblockContact removes an entry this
            // section recomposes without it. A blank nickname shows the SafeID instead.
            items(blockedContacts.value, key = { "blocked:" + it.safeId }) { user ->
                ListItem(
                    headlineContent = { Text(user.nickname.ifEmpty { user.safeId }) },
                    supportingContent = { Text(localize("Blocked")) },
                    trailingContent = {
                        TextButton(onClick = { coroutineScope.launch { unblockContact(user, unblocked, blockedContacts) } }) { Text(localize("Unblock")) }
                    },
                )
            }
        }
    }
    // Deleting a contact (or cancelling a sent request) is confirmed first.
    contactToDelete?.let { contact ->
        ConfirmKeepDialog(
            PendingContact(contact.safeId, contact.nickname),
            onConfirm = {
                onContactToDeleteChange(null)
                contactsViewModel.removeContact(contact.safeId)
            },
            onKeep = { onContactToDeleteChange(null) },
        )
    }
}
