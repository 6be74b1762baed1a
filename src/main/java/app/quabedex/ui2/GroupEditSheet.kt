package app.quabedex.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.locale.localizedString
import app.quabedex.models.GroupMode

/** Bottom sheet of one group: its name and mode, with remove, cancel and save. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun GroupEditSheet(
    groupId: Int,
    name: String,
    mode: GroupMode,
    includeLocation: Boolean,
    viewModel: GroupsViewModel,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
    onRemove: () -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(name, style = MaterialTheme.typography.titleLarge)
        Text(mode.name, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onRemove) { Text(localizedString("Remove"), color = MaterialTheme.colorScheme.error) }
            TextButton(onClick = onDismiss) { Text(localizedString("Cancel")) }
            Button(onClick = onSave) { Text(localizedString("Save")) }
        }
    }
}
