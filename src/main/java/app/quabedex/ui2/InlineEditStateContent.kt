/*
 * Draws one inline-editable setting as either a plain row or an open text editor, depending on
 * whether the state's target matches title. Reads come from the receiver's fields, while every
 * write goes through presenter.lock. setTarget opens the editor, updateDraft changes the text,
 * reset closes it, and state.update sets saving and error. Save runs presenter.onLoad in
 * presenter.repository. It compares the generation captured at click time before writing the
 * result back, so a late result cannot change a newer edit.
 */
package app.quabedex.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.error.StringResources
import app.quabedex.contacts.InlineEditState
import app.quabedex.contacts.PresenterHost
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The inline edit of [presenter]'s value as SettingsCard draws it: the row ([title], [subtitle])
 * opens the edit on the current value (onClear), Save runs the presenter's save step (onLoad) in
 * its scope, and an error stays on the open edit (and is logged through onDismiss).
 */
@Composable
operator fun InlineEditState.invoke(presenter: PresenterHost, title: String, subtitle: String, leading: (@Composable () -> Unit)?) {
    // Writes go to the store, but this composable reads the receiver. A write shows on screen only
    // once the caller recomposes with the store's new state.
    val store = presenter.lock
    // Only a title equal to the current target opens. Several rows sharing one store therefore
    // show at most one editor, unless two rows use the same title.
    if (!matchesTarget(title)) {
        ListItem(
            headlineContent = { Text(title) },
            supportingContent = { Text(subtitle) },
            leadingContent = leading,
            modifier = Modifier.clickable { store.setTarget(presenter.onClear.invoke(), title) },
        )
        // The early return means nothing below is composed for a closed row.
        return
    }
    // This text is the draft as of the current composition. Save passes this captured value, not a
    // later read.
    val text = draft as String
    Column(Modifier.fillMaxWidth().padding(16.dp, 8.dp)) {
        // The field is disabled while saving, so the draft cannot change during a save. An error
        // marks the outline and shows under the field.
        OutlinedTextField(
            value = text,
            onValueChange = { store.updateDraft(it) },
            label = { Text(title) },
            enabled = !saving,
            isError = error != null,
            supportingText = error?.let { { Text(it) } },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // Cancel resets the store, which closes the editor. It is disabled while a save is in
            // flight.
            TextButton(onClick = { store.reset() }, enabled = !saving) { Text(StringResources.stringResource("Cancel")) }
            // Save is disabled for blank or whitespace-only text. The click captures the
            // generation first, then sets saving and clears the old error before the coroutine
            // starts, so the button disables at once.
            TextButton(
                onClick = {
                    val generation = generation
                    store.state.update { it.copy(saving = true, error = null) }
                    presenter.repository.launch {
                        // onLoad is called as a suspend function from the draft text to an
                        // optional failure message. Null means the save succeeded.
                        @Suppress("UNCHECKED_CAST")
                        val failure = (presenter.onLoad as suspend (String) -> String?)(text)
                        // A save that finished after the edit was closed or reopened leaves it alone.
                        if (store.getState().generation != generation) return@launch
                        // The generation check compares only for equality, so any change to it
                        // discards this result.
                        if (failure == null) {
                            // On success, reset closes the editor.
                            store.reset()
                        } else {
                            // On failure the editor stays open with its text intact. Setting
                            // saving to false enables Save again, and the message appears under
                            // the field.
                            store.state.update { it.copy(saving = false, error = failure) }
                            // The same failure message is also passed to onDismiss.
                            presenter.onDismiss.invoke(failure)
                        }
                    }
                },
                enabled = !saving && text.isNotBlank(),
            ) { Text(StringResources.stringResource("Save")) }
        }
    }
}
