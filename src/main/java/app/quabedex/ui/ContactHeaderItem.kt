/*
 * Renders a tappable row that calls launchPingRequest with the given scope, dialog flag and error
 * holder. While busy the row ignores clicks and shows a spinner in its leading slot.
 */
package app.quabedex.ui

import androidx.compose.foundation.clickable
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope

@Composable
fun ContactHeaderItem(
    busy: Boolean,
    scope: CoroutineScope,
    dialogVisible: MutableState<Boolean>,
    errorState: MutableState<ErrorStateBase>,
) {
    ListItem(
        headlineContent = { Text("Contact") },
        modifier = Modifier.clickable(enabled = !busy) { launchPingRequest(scope, dialogVisible, errorState) },
        supportingContent = { Text("Ping") },
        leadingContent = { if (busy) CircularProgressIndicator() }
    )
}
