/*
 * Renders the cancel button of the add-text dialog. A click hides the dialog and forgets the
 * canvas point where the text was to be placed.
 */
package app.quabedex.board

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import localization.localizeComposable

internal class `BoardViewsKt$BoardSessionScreen$20`(
    private val showTextDialog: MutableState<Boolean>,
    private val pendingTextPoint: MutableState<Offset?>,
) {
    @Composable
    operator fun invoke() {
        TextButton({ closeTextDialogAction(showTextDialog, pendingTextPoint) }, content = { CancelTextButtonLabel() })
    }
}

private fun closeTextDialogAction(showTextDialog: MutableState<Boolean>, pendingTextPoint: MutableState<Offset?>) {
    showTextDialog.value = false
    // With the point cleared, a later confirm that gets no new point adds nothing, because
    // confirmTextAction skips addText when the point is null.
    pendingTextPoint.value = null
}

@Composable
private fun CancelTextButtonLabel() {
    Text(localizeComposable("Cancel"))
}
