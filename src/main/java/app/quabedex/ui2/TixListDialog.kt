/*
 * Shows a full-screen dialog with three views, chosen by two pieces of local state. A ticket uuid
 * in open shows that ticket's thread, creating shows the new-feedback form, and neither shows the
 * list. Data comes from FeedbackViewModel flows collected as state, plus the shared unread set.
 * Effects keyed on request id, open and created drive loading and leaving the form. One back
 * action steps from a thread or the form to the list, and from the list to onDismiss.
 */
package app.quabedex.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import app.error.StringResources
import app.quabedex.contacts.FeedbackViewModel
import app.quabedex.services.TixOpenRequest
import app.quabedex.services.TixUnread
import app.quabedex.ui.NewFeedbackDialog
import app.quabedex.ui.StatusBadge
import app.quabedex.ui.TixCategoryLabel
import app.quabedex.ui.TixItemRow
import app.quabedex.ui.ticketDetailLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The support tickets over FeedbackViewModel: the list (unread ones marked), a new ticket and a ticket's thread
 * with its replies. A [request] (the reply notification, TixReplyNotification.pending) opens its ticket.
 */
@Composable
fun TixListDialog(onDismiss: () -> Unit, request: TixOpenRequest?, viewModel: FeedbackViewModel? = null) {
    // Uses the view model the caller passes, otherwise the one viewModel() returns for the current
    // owner.
    val vm = viewModel ?: viewModel<FeedbackViewModel>()
    val tickets by vm.feedbackListFlow.collectAsState()
    val unread by TixUnread.shared.unreadTickets.collectAsState()
    val detail by vm.selectedGroupFlow.collectAsState()
    // pendingItem holds the error text shown under the heading.
    val error by vm.pendingItem.collectAsState()
    // contactInfoFlow holds the reply draft that the reply field edits.
    val reply by vm.contactInfoFlow.collectAsState()
    // selectedItemFlow changes when a ticket is created, which drives the effect that closes the
    // form.
    val created by vm.selectedItemFlow.collectAsState()
    var creating by remember { mutableStateOf(false) }
    // The holder is kept itself, not only delegated, because ticketDetailLoader receives it and
    // can write a uuid into it. open reads and writes the same holder.
    val openState = remember { mutableStateOf<String?>(null) }
    var open by openState
    // Only ticketDetailLoader receives this flag.
    val loading = remember { mutableStateOf(false) }
    // A request reloads the list and opens its ticket when listed (else says it failed to load), on the main thread.
    LaunchedEffect(request?.id) { withContext(Dispatchers.Main) { ticketDetailLoader(request, vm, openState, loading) } }
    // Opening a ticket loads it, which marks its reply read; back on the list it is reloaded.
    LaunchedEffect(open) { open?.let { vm.loadFeedback(it) } ?: vm.refresh() }
    // A ticket made from the form closes the form.
    LaunchedEffect(created) { creating = false }
    // Back checks the thread first, then the form, then closes the dialog. From a thread it
    // returns to the list, and a second back on the list calls onDismiss. Taps outside the dialog
    // and the system back take the same path.
    val back = { if (open != null) open = null else if (creating) creating = false else onDismiss() }
    // Turning off the platform default width lets the Surface's fillMaxSize cover the whole
    // screen.
    Dialog(onDismissRequest = back, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(Modifier.fillMaxSize()) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    val heading = when {
                        // In thread view the heading is detail's title, or empty while detail is
                        // null.
                        open != null -> detail?.title.orEmpty()
                        creating -> StringResources.stringResource("New Feedback")
                        else -> StringResources.stringResource("Feedback")
                    }
                    Text(heading, style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
                    TextButton(onClick = back) {
                        // The label follows back: Back while a thread or the form is open, Close
                        // on the list.
                        Text(StringResources.stringResource(if (open != null || creating) "Back" else "Close"))
                    }
                }
                // The error line sits above every view, so it stays visible whichever view is
                // open.
                error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                // Copying detail into a local val makes the null check smart-cast, which a
                // delegated property does not allow.
                val current = detail
                when {
                    // The thread is drawn only once detail's uuid equals open. Until the load
                    // catches up, only the header shows, and a previously loaded ticket never
                    // appears under the new one.
                    open != null -> if (current != null && current.uuid == open) {
                        // Its category and status badge as the first commit's ticket detail heads it (ui/TixScreensKt.kt).
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                            TixCategoryLabel(current.category)
                            StatusBadge(current.status)
                        }
                        Text(current.content)
                        // weight(1f) gives the comments the remaining height, so the reply field
                        // and Send stay at the bottom. Keying rows by comment id keeps each row's
                        // state across reloads.
                        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            items(current.comments, key = { it.id }) { comment ->
                                ListItem(
                                    overlineContent = {
                                        Text(StringResources.stringResource(if (comment.authorType == "user") "You" else "Support"))
                                    },
                                    headlineContent = { Text(comment.content) },
                                )
                            }
                        }
                        // Each keystroke goes to updateReply. The field shows whatever the view
                        // model publishes back through contactInfoFlow.
                        OutlinedTextField(reply, vm::updateReply, Modifier.fillMaxWidth(), label = { Text(StringResources.stringResource("Reply")) })
                        // Send passes the uuid of the ticket shown, taken from detail rather than
                        // from open.
                        Button(onClick = { vm.sendReply(current.uuid) }, modifier = Modifier.fillMaxWidth()) {
                            Text(StringResources.stringResource("Send"))
                        }
                    }
                    // The first commit's new-feedback dialog: category picker, title, description, submit.
                    creating -> NewFeedbackDialog(vm) { creating = false }
                    else -> {
                        // Setting creating switches to the form, and back returns from it.
                        Button(onClick = { creating = true }, modifier = Modifier.fillMaxWidth()) {
                            Text(StringResources.stringResource("Create Feedback"))
                        }
                        // The empty message appears above the list, which then has no rows.
                        if (tickets.isEmpty()) Text(StringResources.stringResource("No feedback yet"))
                        // Rows are keyed by uuid, and each row is marked unread when its uuid is
                        // in the shared set. Tapping a row sets open, which triggers the effect
                        // that loads that ticket.
                        LazyColumn {
                            // The first commit's row: unread dot, category, status badge, title and id.
                            items(tickets, key = { it.uuid }) { item ->
                                TixItemRow(item, item.uuid in unread) { open = item.uuid }
                            }
                        }
                    }
                }
            }
        }
    }
}
