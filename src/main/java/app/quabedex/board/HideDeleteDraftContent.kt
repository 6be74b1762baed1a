/*
 * Renders the cancel button of the delete-draft prompt. A click sets the shared
 * showDeleteDraftConfirm flag to false and does nothing else, so the draft and the session are
 * left as they are.
 */
package app.quabedex.board

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import localization.localizeComposable

internal class `BoardViewsKt$BoardSessionScreen$16`(private val showDeleteDraftConfirm: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        TextButton({ hideDeleteDraftAction(showDeleteDraftConfirm) }, content = { DeleteDraftCancelButtonLabel() })
    }
}

private fun hideDeleteDraftAction(showDeleteDraftConfirm: MutableState<Boolean>) {
    showDeleteDraftConfirm.value = false
}

@Composable
private fun DeleteDraftCancelButtonLabel() {
    Text(localizeComposable("Cancel"))
}
