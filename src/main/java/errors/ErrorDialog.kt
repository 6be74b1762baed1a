/*
 * Reports that a setting could not be loaded, with one OK button.
 */
package errors

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import app.error.StringResources

/** ui2/Settings.kt's error dialog: a setting could not be loaded. */
@Composable
fun ErrorDialog(onDismiss: () -> Unit) {
    // There is no title and no dismiss button. OK and an outside dismissal both call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text(StringResources.stringResource("Couldn't load this setting.")) },
        confirmButton = { TextButton(onClick = onDismiss) { Text(StringResources.stringResource("OK")) } },
    )
}
