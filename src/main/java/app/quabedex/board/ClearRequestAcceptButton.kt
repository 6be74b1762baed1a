/*
 * Renders the accept action for a pending clear request. Pressing it passes accepted = true to the
 * view model's respondClearRequest and holds no prompt flag of its own.
 */
package app.quabedex.board

import androidx.compose.runtime.Composable
import ui.ActionButton
import app.api.errors.StringResolver
import R.LocalTicketColors
import R.TextDisplay
import R.ThemeDefaults

private class ClearRequestAcceptButton(
    private val vm: BoardSessionVM,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val confirm: () -> Unit = { vm.respondClearRequest(accepted = true) }
        val accentColor = ThemeDefaults.textColor(LocalTicketColors.current.accent)
        ActionButton(onConfirm = confirm, tint = accentColor) { TextDisplay(StringResolver.resolve("Accept")) }
    }
}
