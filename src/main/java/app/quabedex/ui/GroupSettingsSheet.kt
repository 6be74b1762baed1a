/*
 * Adds the group settings header to a lazy list as a single item: a back button, a title centered
 * between two equal flexible spacers, and either a save button or a fixed gap on the right. The
 * caller owns the name, priority and description states. The header reads them only when save is
 * tapped and passes them, together with the group, notifyMembers and onBack, to
 * viewModel.saveGroupSettings.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.models.Group

/** Header row of the group settings list: back button, title and, when allowed, a save button. */
fun LazyListScope.groupSettingsHeader(
    onBack: () -> Unit,
    canSave: Boolean,
    viewModel: GroupsViewModel,
    group: Group,
    notifyMembers: Boolean,
    saveEnabled: Boolean,
    nameState: MutableState<String>,
    priorityState: MutableIntState,
    descriptionState: MutableState<String>
) {
    item {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            AppIconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
            // This spacer and the one after the title split the free width equally, so the title
            // stays centered as long as both sides of the row have the same width.
            Spacer(Modifier.weight(1f))
            Text(
                translate("Group Settings"),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.weight(1f))
            if (canSave) {
                // The text field states are not keys, because their values are read when the
                // button is tapped; typing therefore does not rebuild the lambda, and the latest
                // edits are the ones saved.
                val onSave = remember(viewModel, group, notifyMembers, onBack) {
                    {
                        viewModel.saveGroupSettings(
                            group,
                            nameState.value,
                            priorityState.intValue,
                            descriptionState.value,
                            notifyMembers,
                            onBack
                        )
                    }
                }
                AppIconButton(onClick = onSave, enabled = saveEnabled) {
                    // The check is drawn at 38% alpha when saving is disabled, so a disabled save
                    // button looks dimmed.
                    Icon(
                        Icons.Filled.Check,
                        contentDescription = null,
                        tint = LocalContentColor.current.copy(alpha = if (saveEnabled) 1f else 0.38f)
                    )
                }
            } else {
                // Keeps the title centered when there is no save button.
                Spacer(Modifier.width(48.dp))
            }
        }
        // This gap belongs to the same lazy item as the row, so it scrolls together with the
        // header.
        Spacer(Modifier.height(16.dp))
    }
}
