/*
 * Shows the app's label and installed version name, with a single OK button that dismisses the
 * dialog.
 */
package dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.error.StringResources

/** The app's name and version (ui2/Settings.kt's info dialog). */
@Composable
fun InfoDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    // The package info is read on every composition of this dialog, with no flags for extra data.
    val info = context.packageManager.getPackageInfo(context.packageName, 0)
    // If versionName is null, the text is just the label followed by a trailing space.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(StringResources.stringResource("About")) },
        text = { Text("${context.applicationInfo.loadLabel(context.packageManager)} ${info.versionName ?: ""}") },
        confirmButton = { TextButton(onClick = onDismiss) { Text(StringResources.stringResource("OK")) } },
    )
}
