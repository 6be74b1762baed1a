/*
 * Renders the error-colored confirm button of the delete-draft prompt. A click hides the prompt
 * and launches deleteDraftAndClose in the given scope, because that function suspends and cannot
 * run directly in the click handler.
 */
package app.quabedex.board

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import localization.localizeComposable

internal class `BoardViewsKt$BoardSessionScreen$15`(
    private val scope: CoroutineScope,
    private val vm: BoardSessionVM,
    private val onClose: () -> Unit,
    private val showDeleteDraftConfirm: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Button({ deleteDraftAction(scope, showDeleteDraftConfirm, vm, onClose) },
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error), content = { DeleteDraftButtonLabel() })
    }
}

private fun deleteDraftAction(
    scope: CoroutineScope,
    showDeleteDraftConfirm: MutableState<Boolean>,
    vm: BoardSessionVM,
    onClose: () -> Unit,
) {
    // The prompt is hidden at once, before the coroutine runs, so it closes even when
    // deleteDraftAndClose returns early and onClose is never called.
    showDeleteDraftConfirm.value = false
    scope.launch { deleteDraftAndClose(vm, onClose) }
}

@Composable
private fun DeleteDraftButtonLabel() {
    Text(localizeComposable("Delete"))
}
