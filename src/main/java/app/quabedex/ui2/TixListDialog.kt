package app.quabedex.ui2

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import app.error.StringResources
import app.quabedex.contacts.FeedbackViewModel
import app.quabedex.services.TixOpenRequest

/** The support tickets (FeedbackViewModel's list), reloaded on each new [request]. */
@Composable
fun TixListDialog(onDismiss: () -> Unit, request: TixOpenRequest?, viewModel: FeedbackViewModel? = null) {
    val vm = viewModel ?: viewModel<FeedbackViewModel>()
    val tickets by vm.feedbackListFlow.collectAsState()
    LaunchedEffect(request?.id) { vm.refresh() }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(StringResources.stringResource("Feedback")) },
        text = {
            LazyColumn {
                items(tickets, key = { it.uuid }) { item ->
                    ListItem(
                        headlineContent = { Text(item.title) },
                        supportingContent = { Text(item.status) },
                    )
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(StringResources.stringResource("Close")) } },
    )
}
