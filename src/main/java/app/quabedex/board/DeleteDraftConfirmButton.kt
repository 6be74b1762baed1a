/*
 * Renders the delete action of the draft-delete prompt. Pressing it closes the prompt, then
 * discards the open draft in a coroutine. The draft is removed from the manager's cache, the
 * session stopped and the screen closed only when the discard reports success.
 */
package app.quabedex.board

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ui.ActionButton
import app.api.errors.StringResolver
import kotlinx.coroutines.launch
import R.LocalTicketColors
import R.TextDisplay
import R.ThemeDefaults

private class DeleteDraftConfirmButton(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val vm: BoardSessionVM,
    private val onClose: () -> Unit,
    private val showDeleteDraftConfirm: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val confirm: () -> Unit = {
            showDeleteDraftConfirm.value = false
            scope.launch {
                // Nothing to delete when no draft is open
                val draftId = vm.draftId ?: return@launch
                // If the discard fails, the session keeps running and the screen stays open.
                if (vm.discardDraft()) {
                    BoardSessionMgr.removeDraftFromCache(draftId)
                    vm.stop()
                    onClose()
                }
            }
        }
        val accentColor = ThemeDefaults.textColor(LocalTicketColors.current.accent)
        ActionButton(onConfirm = confirm, tint = accentColor) { TextDisplay(StringResolver.resolve("Delete")) }
    }
}
