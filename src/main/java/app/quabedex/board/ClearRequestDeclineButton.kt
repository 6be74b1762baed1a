/*
 * Renders the decline action for a clear request. Pressing it passes accepted = false to the view
 * model, using the plain text-button style.
 */
package app.quabedex.board

import androidx.compose.runtime.Composable
import ui.TextActionButton
import app.api.errors.StringResolver
import R.TextDisplay

private class ClearRequestDeclineButton(
    private val vm: BoardSessionVM,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextActionButton(onClick = { vm.respondClearRequest(accepted = false) }) { TextDisplay(StringResolver.resolve("Decline")) }
    }
}
