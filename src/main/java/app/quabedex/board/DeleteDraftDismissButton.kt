/*
 * Renders the cancel action of the draft-delete prompt. Pressing it sets the shared flag to false,
 * which closes the prompt and leaves the draft untouched.
 */
package app.quabedex.board

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ui.TextActionButton
import app.api.errors.StringResolver
import R.TextDisplay

private class DeleteDraftDismissButton(
    private val showDeleteDraftConfirm: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextActionButton(onClick = { showDeleteDraftConfirm.value = false }) { TextDisplay(StringResolver.resolve("Cancel")) }
    }
}
