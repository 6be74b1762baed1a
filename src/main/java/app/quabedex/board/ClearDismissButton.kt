/*
 * Renders the cancel action of the clear-board prompt. Pressing it only sets the shared flag to
 * false, which closes the prompt without touching the board.
 */
package app.quabedex.board

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ui.TextActionButton
import app.api.errors.StringResolver
import R.TextDisplay

private class ClearDismissButton(
    private val showClearConfirm: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextActionButton(onClick = { showClearConfirm.value = false }) { TextDisplay(StringResolver.resolve("Cancel")) }
    }
}
