package app.quabedex.history

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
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
        Text(stringResource("Clear history"))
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
            title = { Text(stringResource("Clear history?")) },
            text = { Text(stringResource("Pages exchanged with this contact so far are removed from the history.")) },
        )
    }
}
