package app.quabedex.history

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.error.StringResources.stringResource
import app.quabedex.contacts.ContactHistoryClearer
import kotlinx.coroutines.launch

/**
 * The contact's clear-history action: confirmed first, then ContactHistoryClearer stores the
 * server's boundary for [safeId]; [onHistoryCleared] gets the boundary once it is stored.
 */
@Composable
fun ClearHistoryButton(safeId: String, onHistoryCleared: (Long) -> Unit) {
    var confirming by remember { mutableStateOf(false) }
    var clearing by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    OutlinedButton(onClick = { confirming = true }, modifier = Modifier.fillMaxWidth(), enabled = !clearing) {
        // In the error colour, as the first commit's label (ui/ScreenContentLambda2.kt:136-139) marks it destructive.
        Text(stringResource("Clear History"), color = MaterialTheme.colorScheme.error)
    }
    if (confirming) {
        AlertDialog(
            onDismissRequest = { confirming = false },
            confirmButton = {
                TextButton(onClick = {
                    confirming = false
                    clearing = true
                    scope.launch {
                        ContactHistoryClearer(safeId).clearHistory()?.let(onHistoryCleared)
                        clearing = false
                    }
                }) { Text(stringResource("Clear")) }
            },
            dismissButton = { TextButton(onClick = { confirming = false }) { Text(stringResource("Cancel")) } },
            // Title and text as the first commit's dialog slots say them (ui2/ScreenAction.java cases 9 and 10).
            title = { Text(stringResource("Clear History")) },
            text = { Text(stringResource("Clear your history with this contact on all your devices? Their history, your friendship and verified keys will be kept. This cannot be undone.")) },
        )
    }
}
