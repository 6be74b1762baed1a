/*
 * Shows the groups screen: a list of the user's groups with pending invitations, a search filter
 * and a dialog for creating a group, or, once a group is chosen, that group's own screen in its
 * place. The choice comes either from a tap or from a navigation request, which a launched effect
 * matches to a loaded group by safeId and then reports as consumed. A remembered
 * GroupSelectionState carries the chosen group and its request across recompositions. Each
 * composition checks that the request is still current before showing the group, and marks it
 * presented once the group screen has been composed.
 */
package app.quabedex.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.contacts.PagesViewModel
import app.error.StringResources.stringResource as rememberLocalizedText
import app.quabedex.models.Group
import app.quabedex.models.PendingGroupInvite
import app.quabedex.services.GroupSecurityNavigation
import app.quabedex.pages.ToastController

@Composable
fun GroupSecurityContent(
    viewModel: GroupsViewModel,
    contacts: ContactsViewModel,
    pages: PagesViewModel,
    initialGroupId: Int,
    modifier: Modifier,
    pendingNavigation: GroupSecurityNavigation.Request?,
    onInitialGroupConsumed: (GroupSecurityNavigation.Request) -> Unit,
    presentGroupsRoot: Boolean,
) {
    val focusManager = LocalFocusManager.current
    val groups by viewModel.groupsState.collectAsState()
    val loading by viewModel.loadingState.collectAsState()
    val error by viewModel.errorState.collectAsState()
    val busy by viewModel.busyState.collectAsState()
    val invites by viewModel.invitesState.collectAsState()
    val listState = rememberLazyListState()
    val groupNotFound = rememberLocalizedText("Group not found")
    // Keyed on the localized text, so the warning lambda is rebuilt only when that text changes.
    val missing: () -> Unit = remember(groupNotFound) { { ToastController.showWarning(groupNotFound) } }
    // Used by the effect below to bring the list back to its first item when a new initial group
    // id arrives.
    val reset: suspend () -> Unit = remember(listState) { { listState.scrollToItem(0) } }
    val selection = remember { GroupSelectionState() }
    // Last navigation token that has been applied to the selection
    val handledToken = remember { mutableIntStateOf(initialGroupId) }
    // Keyed on loading and groups as well, so a request that arrives before the list is ready is
    // retried once the groups load. If initialGroupId differs from the handled token, the
    // selection is cleared and the list scrolled to the top first. For example, token 3 and
    // initialGroupId 4 reset the selection and store 4.
    LaunchedEffect(initialGroupId, pendingNavigation, presentGroupsRoot, loading, groups) {
        if (handledToken.intValue != initialGroupId) {
            handledToken.intValue = initialGroupId
            selection.selectedGroup = null
            selection.selectedId = null
            reset()
        }
        // Returning here does not consume the request, so it stays pending until a later key
        // change lets it through.
        val request = pendingNavigation ?: return@LaunchedEffect
        if (loading || !presentGroupsRoot) return@LaunchedEffect
        // An unknown id shows the warning toast, but the request is still consumed below, so the
        // same id is not retried.
        val group = groups.firstOrNull { it.safeId == request.groupId }
        if (group == null) {
            missing()
        } else {
            selection.selectedId = group.safeId
            selection.selectedGroup = group
            selection.selectedRequest = request
        }
        onInitialGroupConsumed(request)
    }
    // Read when the effect below starts; that effect is keyed only on pendingNavigation, so a
    // refresh happens when the request changes and was current outside loading with the root
    // presented.
    val isGroupsRoot = !loading && presentGroupsRoot && pendingNavigation != null && pendingNavigation.current()
    LaunchedEffect(pendingNavigation) {
        if (isGroupsRoot) viewModel.refresh()
    }
    var showCreate by remember { mutableStateOf(false) }
    // Incremented on each press of New group and used as the remember key for the dialog's name,
    // so every opening starts with an empty field.
    var createRequest by remember { mutableIntStateOf(0) }
    var query by remember { mutableStateOf("") }
    // A blank query, such as "  ", shows every group; otherwise it keeps case-insensitive
    // substring matches, so "ops" matches "DevOps".
    val filtered = remember(groups, query) {
        if (query.isBlank()) groups else groups.filter { it.name.contains(query, ignoreCase = true) }
    }
    var openGroup = selection.selectedGroup
    val openRequest = selection.selectedRequest
    // Because && binds tighter than ||, this reads !current || (!presentGroupsRoot && !presented).
    // A request that is current but never presented is hidden while the root is not presented.
    // Only this composition hides it; the selection itself is kept.
    if (openRequest != null && (!openRequest.current() || !presentGroupsRoot && !openRequest.presented)) {
        openGroup = null
    }
    if (openGroup != null) {
        // SideEffect runs only after the composition succeeds, so a request is marked presented
        // only once its group screen has actually been composed.
        SideEffect {
            selection.selectedRequest?.let { GroupSecurityNavigation.markPresented(it) }
        }
        // The back callback clears only selectedGroup; selectedId and selectedRequest stay as they
        // were. A tapped group passes a null request id.
        GroupScreen(openGroup, viewModel, contacts, pages, modifier, { selection.selectedGroup = null }, selection.selectedRequest?.id)
        // Returning here skips the list scaffold entirely while a group is open.
        return
    }
    Scaffold(
        modifier = modifier,
        topBar = {
            Text("Groups", color = colors.textWhite, fontSize = 17.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp))
        },
        bottomBar = {
            Row(
                modifier = Modifier.fillMaxWidth().padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                OutlinedTextField(query, { query = it }, modifier = Modifier.weight(1f), singleLine = true, placeholder = { Text("Search") })
                Button({ createRequest++; showCreate = true }) {
                    Text("New group", fontSize = 12.sp)
                }
            }
            if (showCreate) {
                var name by remember(createRequest) { mutableStateOf("") }
                AlertDialog(
                    onDismissRequest = { showCreate = false },
                    confirmButton = {
                        TextButton({ viewModel.createGroup(name); showCreate = false }) { Text("Create") }
                    },
                    dismissButton = {
                        TextButton({ showCreate = false }) { Text("Cancel") }
                    },
                    title = { Text("New group") },
                    text = { OutlinedTextField(name, { name = it }, singleLine = true) },
                )
            }
        },
    ) { padding ->
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxSize().padding(padding),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Pending invites
            if (invites.isNotEmpty()) {
                item {
                    Text("Invitations (${invites.size})", color = colors.textWhite, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                }
                // Accept and decline identify the invite by its group's safeId.
                items(invites) { invite ->
                    PendingInviteItem(invite,
                        onAccept = { viewModel.acceptInvite(invite.group.safeId) },
                        onDecline = { viewModel.declineInvite(invite.group.safeId) })
                }
            }

            // The progress bar and the error text sit above the groups, after any invitations.
            if (busy) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            error?.let { message -> item { Text(message, color = colors.danger, fontSize = 13.sp) } }

            // Also shown when groups exist but none match the query.
            if (filtered.isEmpty()) {
                item {
                    Text("No groups", color = colors.textWhite, fontSize = 14.sp)
                    Text("Create a group to start exchanging encrypted messages.", color = colors.textLight, fontSize = 13.sp)
                }
            }

            items(filtered) { group ->
                GroupItem(group) {
                    // Clearing focus hides the search field's keyboard. A null request means the
                    // currency check above does not apply to a tapped group.
                    focusManager.clearFocus()
                    selection.selectedId = group.safeId
                    selection.selectedGroup = group
                    selection.selectedRequest = null
                }
            }
        }
    }
}

@Composable
fun GroupItem(group: Group, onOpenGroup: () -> Unit) {
    ListItem(
        headlineContent = { Text(group.name, color = colors.textWhite, fontWeight = FontWeight.Bold, fontSize = 14.sp) },
        modifier = Modifier.clickable(onClick = onOpenGroup),
        supportingContent = { Text("${group.member_count} members", color = colors.textLight, fontSize = 11.sp) },
        leadingContent = { Icon(Icons.Default.Person, contentDescription = null) },
        trailingContent = { Icon(Icons.Default.KeyboardArrowRight, contentDescription = null) },
    )
}

@Composable
private fun PendingInviteItem(invite: PendingGroupInvite, onAccept: () -> Unit, onDecline: () -> Unit) {
    ListItem(
        headlineContent = {
            Text(invite.group.name.ifBlank { invite.group.avatar }, color = colors.textWhite, fontWeight = FontWeight.Bold, fontSize = 13.sp)
        },
        supportingContent = {
            if (invite.invited_by.isNotBlank()) Text("By ${invite.invited_by}", color = colors.textMuted, fontSize = 11.sp)
        },
        leadingContent = { Icon(Icons.Default.Email, contentDescription = null) },
        trailingContent = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Button(onAccept) {
                    Text("Accept", fontSize = 12.sp)
                }
                OutlinedButton(onDecline) {
                    Text("Decline", fontSize = 12.sp)
                }
            }
        },
    )
}
