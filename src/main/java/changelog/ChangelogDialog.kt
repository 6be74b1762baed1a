/*
 * Shows a release history in a dialog that has only a Close button. Both that button and a tap
 * outside the dialog call onDismiss. Each entry's note texts go through localizedString, so they
 * are looked up as English keys, while the version and the date are shown as they are given.
 */
package changelog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.quabedex.locale.localizedString
import app.quabedex.services.ReleaseLogEntry

/** The release history: each version with its date and its notes as bullets, newest first. */
@Composable
fun ChangelogDialog(history: List<ReleaseLogEntry>, onDismiss: () -> Unit) {
    // The confirm slot holds Close and there is no dismiss button, so every way of closing the
    // dialog ends in onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(localizedString("Close")) } },
        title = { Text(localizedString("Changelog")) },
        text = {
            LazyColumn(Modifier.heightIn(max = 480.dp)) {
                // The list is capped at 480 dp, so a long history scrolls inside the dialog.
                // Entries appear in the order of history, and nothing here sorts them.
                items(history) { entry ->
                    Column(Modifier.padding(vertical = 8.dp)) {
                        // The version is not localized.
                        Text(entry.version, fontWeight = FontWeight.Bold)
                        // The date string is shown as given, with no parsing or formatting here.
                        Text(entry.date, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                        // An entry with no items shows only its version and its date.
                        entry.items.forEach { item ->
                            Row {
                                // The bullet is drawn in the theme's primary colour, set apart
                                // from the note's own text colour.
                                Text("\u2022", color = MaterialTheme.colorScheme.primary)
                                Spacer(Modifier.width(8.dp))
                                // weight(1f) gives the note the rest of the row, so a wrapped line
                                // stays after the bullet instead of running under it.
                                Text(localizedString(item), Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                            }
                        }
                    }
                }
            }
        },
    )
}
