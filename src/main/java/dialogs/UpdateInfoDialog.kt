/*
 * Shows the version found by the update check, followed by its changelog. Its single OK button
 * dismisses the dialog.
 */
package dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import app.error.StringResources
import app.quabedex.services.UpdateInfo

/** The version found by the update check and its changelog (ui2/Settings.kt). */
@Composable
fun UpdateInfoDialog(info: UpdateInfo?, onDismiss: () -> Unit) {
    // With info, the body reads "v4.2.4", then a blank line, then the changelog. When info is
    // null, the body is empty.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(StringResources.stringResource("New Version Available")) },
        text = { Text(if (info == null) "" else "v${info.version}\n\n${info.changelog}") },
        confirmButton = { TextButton(onClick = onDismiss) { Text(StringResources.stringResource("OK")) } },
    )
}
