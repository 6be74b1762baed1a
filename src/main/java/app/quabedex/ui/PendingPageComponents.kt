/*
 * Two Compose building blocks for editing a value: an inline field that switches between a
 * read-only row with an edit button and an input row with save and cancel, and a standalone
 * cancel/save button row. Both take busy and canSave from the caller and derive every enabled
 * state from them. The caller owns the draft, mode, error and busy state and is told of changes
 * through callbacks. While busy, save shows a small spinner in place of its label and cancel is
 * disabled. Test tags are the given tag plus suffixes such as field, save, cancel, error and edit.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.quabedex.locale.localizedString
import app.quabedex.ui.components.AppButton
import app.quabedex.ui.components.AppSecondaryButton
import app.quabedex.ui.components.AppTextButton
import app.quabedex.ui2.InputShape
import app.quabedex.ui2.PrimaryColor

/**
 * Gap between the input and its buttons, and between the two buttons in ConfirmCancelButtons.
 */
val FieldSpacing = 8.dp
val IconSize = 20.dp
/**
 * Spinner diameter and stroke, small enough to sit inside a text button in place of the save
 * label.
 */
val ProgressSize = 18.dp
val ProgressStrokeWidth = 2.dp

/**
 * Keeps no state of its own apart from the focus requester. It switches mode only when the caller
 * changes editing, so onBegin, onSave and onCancel must lead the caller to update that flag.
 */
@Composable
internal fun EditableField(
    tag: String,
    label: String,
    editLabel: String,
    editing: Boolean,
    draft: String,
    busy: Boolean,
    error: String?,
    canSave: Boolean,
    onBegin: () -> Unit,
    onDraftChange: (String) -> Unit,
    onSave: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    saveLabel: String = localizedString("Save"),
    display: @Composable RowScope.() -> Unit,
) {
    if (editing) {
        // Remembered only while editing is shown, so leaving and re-entering edit mode creates a
        // new requester. LaunchedEffect(Unit) then runs again and refocuses the field each time.
        val focusRequester = remember { FocusRequester() }
        // Focus the input as soon as editing starts
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
        }
        Column(
            modifier = modifier.fillMaxWidth(),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(FieldSpacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The keyboard Done action repeats the save button's canSave && !busy check, so
                // Done cannot trigger onSave while the button is disabled.
                OutlinedTextField(
                    value = draft,
                    onValueChange = onDraftChange,
                    modifier = Modifier.weight(1f).focusRequester(focusRequester).testTag("$tag.field"),
                    enabled = !busy,
                    label = { Text(label) },
                    keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { if (canSave && !busy) onSave() }),
                    singleLine = true,
                    shape = InputShape,
                )
                // While busy the save button is disabled and shows the spinner instead of
                // saveLabel.
                AppTextButton(
                    onClick = onSave,
                    modifier = Modifier.testTag("$tag.save"),
                    enabled = canSave && !busy,
                ) {
                    if (busy) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(ProgressSize),
                            strokeWidth = ProgressStrokeWidth,
                        )
                    } else {
                        Text(saveLabel)
                    }
                }
                // Cancel is disabled while busy, so the edit cannot be abandoned mid-save.
                AppTextButton(
                    onClick = onCancel,
                    modifier = Modifier.testTag("$tag.cancel"),
                    enabled = !busy,
                ) {
                    Text(localizedString("Cancel"))
                }
            }
            // The error text appears only in edit mode, below the input row; in display mode the
            // error argument is ignored.
            if (error != null) {
                Text(
                    text = error,
                    modifier = Modifier.testTag("$tag.error"),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    } else {
        // Display mode: the caller's content comes first, then the edit button. display gets
        // RowScope, so it can use weight to push the button to the end.
        Row(
            modifier = modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            display()
            AppTextButton(
                onClick = onBegin,
                modifier = Modifier.testTag("$tag.edit"),
            ) {
                Text(editLabel)
            }
        }
    }
}

/**
 * Footer with cancel before save, grouped at the end of the row. It follows the same busy and
 * canSave rules as EditableField, with filled buttons instead of text buttons.
 */
@Composable
internal fun ConfirmCancelButtons(
    tag: String,
    busy: Boolean,
    canSave: Boolean,
    onSave: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(FieldSpacing, Alignment.End),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AppSecondaryButton(
            onClick = onCancel,
            modifier = Modifier.testTag("$tag.cancel"),
            enabled = !busy,
        ) {
            Text(localizedString("Cancel"))
        }
        // Save uses PrimaryColor as its container, and its label is always the localized "Save",
        // not a caller-supplied one.
        AppButton(
            onClick = onSave,
            modifier = Modifier.testTag("$tag.save"),
            enabled = canSave && !busy,
            colors = ButtonDefaults.buttonColors(containerColor = PrimaryColor),
        ) {
            if (busy) {
                CircularProgressIndicator(
                    modifier = Modifier.size(ProgressSize),
                    strokeWidth = ProgressStrokeWidth,
                )
            } else {
                Text(localizedString("Save"))
            }
        }
    }
}
