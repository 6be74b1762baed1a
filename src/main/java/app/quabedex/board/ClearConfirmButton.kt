/*
 * Renders the confirm action of the clear-board prompt. Pressing it hides the prompt by resetting
 * the shared flag, then asks the view model to clear the board.
 */
package app.quabedex.board

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ui.ActionButton
import app.api.errors.StringResolver
import R.LocalTicketColors
import R.TextDisplay
import R.ThemeDefaults

private class ClearConfirmButton(
    private val vm: BoardSessionVM,
    private val showClearConfirm: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val confirm: () -> Unit = {
            showClearConfirm.value = false
            vm.clearBoard()
        }
        // The tint is the theme's text colour for the current accent, read on every composition.
        val accentColor = ThemeDefaults.textColor(LocalTicketColors.current.accent)
        ActionButton(onConfirm = confirm, tint = accentColor) { TextDisplay(StringResolver.resolve("Clear")) }
    }
}
