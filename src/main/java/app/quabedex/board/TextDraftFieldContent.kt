/*
 * Renders the single-line field bound to the shared textDraft state. Each edit writes the whole
 * new string back, and the Add button reads the same state to decide whether it is enabled.
 */
package app.quabedex.board

import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import localization.localizeComposable

internal class `BoardViewsKt$BoardSessionScreen$21`(private val textDraft: MutableState<String>) {
    @Composable
    operator fun invoke() {
        OutlinedTextField(textDraft.value, { updateTextDraftAction(textDraft, it) }, label = { TextDraftFieldLabel() }, singleLine = true)
    }
}

private fun updateTextDraftAction(textDraft: MutableState<String>, newValue: String) {
    textDraft.value = newValue
}

@Composable
private fun TextDraftFieldLabel() {
    Text(localizeComposable("Text"))
}
