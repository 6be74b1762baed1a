/*
 * Asks a yes/no question. Confirm runs onConfirm, while the dismiss button and any outside
 * dismissal both run onDismiss.
 */
package dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import app.error.StringResources

/** A yes/no question (ui2/Settings.kt: the logout confirmation); null labels fall back to OK/Cancel. */
@Composable
fun ConfirmDialog(
    title: String,
    message: String,
    confirmLabel: String?,
    dismissLabel: String?,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Neither button hides the dialog by itself. It shows for as long as the caller keeps
    // composing it.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmLabel ?: StringResources.stringResource("OK")) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(dismissLabel ?: StringResources.stringResource("Cancel")) } },
    )
}
