/*
 * Provides the button wrappers the edit pages use, plus two composables built from Material parts:
 * a save/discard bar and a page-settings editor. AppButton delegates to PrimaryButton, and the
 * other two wrappers delegate to TextButton and OutlinedButton. Values come in as parameters and
 * changes leave only through callbacks. Apart from the editor's remembered draft text, the code
 * keeps no state of its own. The editor shows a change only after the caller passes the updated
 * settings back in.
 */
package app.quabedex.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.error.StringResources.stringResource
import app.quabedex.components.PrimaryButton
import app.quabedex.models.PageQuickSettings

/** A full-width action button of the edit pages, in the [colors] the caller gives. */
@Composable
fun AppButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    content: @Composable RowScope.() -> Unit,
) = PrimaryButton(onClick, modifier, enabled, colors, content)

/** A text-only action of the edit rows (PendingPageComponents' EditableField). */
@Composable
fun AppTextButton(onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true, content: @Composable RowScope.() -> Unit) =
    TextButton(onClick = onClick, modifier = modifier, enabled = enabled, content = content)

/** The outlined second choice beside an [AppButton] (Cancel beside Save). */
@Composable
fun AppSecondaryButton(onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true, content: @Composable RowScope.() -> Unit) =
    OutlinedButton(onClick = onClick, modifier = modifier, enabled = enabled, content = content)

/** Save and discard of an open edit; a spinner stands in for Save while [saving]. */
@Composable
fun EditActionsBar(
    tag: String,
    saving: Boolean,
    enabled: Boolean,
    onSave: () -> Unit,
    onDiscard: () -> Unit,
    extra: (@Composable () -> Unit)?,
) {
    // extra is composed first, so with End arrangement it sits to the left of Discard and Save.
    // Both test tags are built from tag: for example, tag "profile" gives "profile.discard" and
    // "profile.save".
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
        extra?.invoke()
        TextButton(onClick = onDiscard, enabled = !saving, modifier = Modifier.testTag("$tag.discard")) { Text(stringResource("Discard")) }
        // Save needs the caller's enabled flag and no save in progress. Discard checks only
        // saving.
        Button(onClick = onSave, enabled = enabled && !saving, modifier = Modifier.testTag("$tag.save")) {
            // While saving, the spinner replaces the label and the button is disabled, so a second
            // tap cannot start another save.
            if (saving) CircularProgressIndicator(strokeWidth = 2.dp) else Text(stringResource("Save"))
        }
    }
}

/**
 * A contact's page settings: the preset reasons (comma-separated, kept as PageQuickSettings
 * normalises them) and whether a page carries the location. [header] goes above them.
 */
@Composable
fun PageQuickSettingsEditor(
    settings: PageQuickSettings,
    onChange: (PageQuickSettings) -> Unit,
    header: (@Composable () -> Unit)?,
    enabled: Boolean,
) {
    Column(Modifier.fillMaxWidth()) {
        header?.invoke()
        // The draft is remembered from the first composition. It keeps the user's raw typing, such
        // as extra spaces, which the trimmed list would lose. For example, reasons ["a", "b"]
        // start the draft as "a, b".
        var draft by remember { mutableStateOf(settings.reasons.joinToString(", ")) }
        // The draft is shown only while splitting it on commas and trimming each part gives
        // exactly settings.reasons. Otherwise the field falls back to the joined reasons, for
        // example after the settings change from outside. Typing "a,  b" keeps the draft, because
        // the split gives ["a", "b"]. Each keystroke sends that split list to onChange. Clearing
        // the field sends [""], because splitting an empty string returns one empty entry.
        OutlinedTextField(
            value = draft.takeIf { d -> d.split(',').map { it.trim() } == settings.reasons } ?: settings.reasons.joinToString(", "),
            onValueChange = { text -> draft = text; onChange(settings.copy(reasons = text.split(',').map { it.trim() })) },
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            label = { Text(stringResource("Quick reasons")) },
            singleLine = true,
        )
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the label the remaining width, which pushes the switch to the right
            // edge.
            Text(stringResource("Include location"), Modifier.weight(1f))
            // The switch reads settings.includeLocation, not local state, so it moves only after
            // the caller returns the copied settings.
            Switch(settings.includeLocation, { onChange(settings.copy(includeLocation = it)) }, enabled = enabled)
        }
    }
}
