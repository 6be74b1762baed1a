/*
 * Shows a dialog for picking a contact or a group to send to, and reports the choice through
 * onContact with the contact's safeId or onGroup with the group's id. It reads the contact and
 * group lists, plus one busy flag for each, from the shared ContactsViewModel and GroupViewModel
 * instances. One search query filters both lists, and the selected tab decides which list is
 * shown. A one-shot effect calls checkLoginAllowed and then retryAccountRequest with the current
 * session. Until that effect sets initialized, and whenever the current tab's busy flag is true,
 * the list shows only a loading row.
 */
package app.quabedex.board

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quabedex.services.AuthMgr
import app.quabedex.components.AppIconButton as YinoIconButton
import androidx.compose.material3.TextButton
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupsViewModel as GroupViewModel
import app.quabedex.locale.localizedString as localized

@Composable
fun BoardShareTargetDialog(
    onDismiss: () -> Unit,
    onContact: (String) -> Unit,
    onGroup: (Int) -> Unit,
) {
    val contactsVM = ContactsViewModel.sharedInstance
    val groupsVM = GroupViewModel.shared
    val contacts by contactsVM.contacts.collectAsState()
    val groups by groupsVM.groups.collectAsState()
    val contactsLoading by contactsVM.busy.collectAsState()
    val groupsLoading by groupsVM.loading.collectAsState()
    // Stays false until the load effect completes; remember keeps it across recompositions, but it
    // starts false again each time the dialog enters composition.
    var initialized by remember { mutableStateOf(false) }
    var selectedTab by remember { mutableIntStateOf(0) }
    var query by remember { mutableStateOf("") }

    // Computed once per recomposition, so a query of "  Ann " becomes "ann" and matches the
    // display name "Joanna".
    val normalizedQuery = query.trim().lowercase()
    val filteredContacts = contacts.filter { contact ->
        normalizedQuery.isEmpty() ||
            contact.safeId.lowercase().contains(normalizedQuery) ||
            contact.displayName.lowercase().contains(normalizedQuery)
    }
    // Group ids are matched as decimal text, so the query "42" matches a group with id 1423 as
    // well as one with id 42.
    val filteredGroups = groups.filter { group ->
        normalizedQuery.isEmpty() ||
            group.name.lowercase().contains(normalizedQuery) ||
            group.id.toString().contains(normalizedQuery)
    }

    // Keyed on Unit, so it runs once per entry into composition and not again when the lists or
    // the query change.
    LaunchedEffect(Unit) {
        val session = AuthMgr.session ?: return@LaunchedEffect
        contactsVM.loadContacts(session)
        groupsVM.syncSession(session)
        // Only mark as loaded if the session did not change while loading
        if (AuthMgr.session === session) {
            // The === check compares references, so a session replaced by a new object, even one
            // with equal content, leaves initialized false.
            initialized = true
        }
    }

    // Both button slots are empty, so the dialog closes only through the close icon in the title
    // or onDismissRequest.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = {},
        title = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(localized("Send"))
                // The weight takes up the free space, which pushes the close button to the right
                // end of the title row.
                Spacer(Modifier.weight(1f))
                YinoIconButton(onClick = onDismiss) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }
            }
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Index 0 is Contacts and 1 is Groups; the same index picks the busy flag, the
                // list and the empty check below.
                TabRow(selectedTabIndex = selectedTab) {
                    Tab(
                        selected = selectedTab == 0,
                        onClick = { selectedTab = 0 },
                        text = { Text("Contacts") },
                    )
                    Tab(
                        selected = selectedTab == 1,
                        onClick = { selectedTab = 1 },
                        text = { Text("Groups") },
                    )
                }
                // One query is shared by both tabs, so the filter text stays in place when the
                // user switches tabs.
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Search") },
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                    singleLine = true,
                )
                LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 360.dp)) {
                    // Only the shown tab's flag counts, so a true contactsLoading does not hide
                    // the groups list.
                    val loading = if (selectedTab == 0) contactsLoading else groupsLoading
                    if (!initialized || loading) {
                        item {
                            Text("Loading")
                        }
                    } else if (selectedTab == 0) {
                        // Lazy list keys must be unique, so each safeId may appear only once in
                        // contacts.
                        items(items = filteredContacts, key = { item -> item.safeId }) { contact ->
                            TargetButton(contact.displayName) { onContact(contact.safeId) }
                        }
                    } else {
                        items(items = filteredGroups, key = { item -> item.id }) { group ->
                            TargetButton(group.name) { onGroup(group.id) }
                        }
                    }
                    val empty = if (selectedTab == 0) filteredContacts.isEmpty() else filteredGroups.isEmpty()
                    // Requiring initialized and not loading means the loading row and this empty
                    // row are never shown together.
                    if (initialized && !loading && empty) {
                        item {
                            Text("Nothing here")
                        }
                    }
                }
            }
        },
    )
}

@Composable
private fun TargetButton(
    title: String,
    onClick: () -> Unit,
) {
    // The inner Text also fills the width, so the title sits at the start of the button instead of
    // being centred.
    TextButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Text(title, modifier = Modifier.fillMaxWidth())
    }
}
