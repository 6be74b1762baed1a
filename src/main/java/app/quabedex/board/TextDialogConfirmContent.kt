/*
 * Renders the Add button of the add-text dialog, enabled only while the draft holds non-whitespace
 * text. A click places the text at the pending point through vm.addText. It then hides the dialog
 * and resets both the pending point and its recorded canvas size, so the next dialog starts from a
 * clean state.
 */
package app.quabedex.board

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import localization.localizeComposable

internal class `BoardViewsKt$BoardSessionScreen$19`(
    private val vm: BoardSessionVM,
    private val textDraft: MutableState<String>,
    private val pendingTextPoint: MutableState<Offset?>,
    private val pendingTextCanvasSize: MutableState<IntSize>,
    private val canvasSize: MutableState<IntSize>,
    private val showTextDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // isNotBlank rejects empty and whitespace-only drafts, so a draft of three spaces keeps
        // the button disabled.
        val canConfirm = textDraft.value.isNotBlank()
        Button({ confirmTextAction(vm, textDraft, pendingTextPoint, pendingTextCanvasSize, canvasSize, showTextDialog) },
            enabled = canConfirm, content = { AddTextButtonLabel() })
    }
}

private fun confirmTextAction(
    vm: BoardSessionVM,
    textDraft: MutableState<String>,
    pendingTextPoint: MutableState<Offset?>,
    pendingTextCanvasSize: MutableState<IntSize>,
    canvasSize: MutableState<IntSize>,
    showTextDialog: MutableState<Boolean>,
) {
    val point = pendingTextPoint.value
    // When there is no pending point, no text is added, but the dialog still closes.
    if (point != null) {
        // Without a size recorded along with the point, the current canvas size is used
        val size = if (pendingTextCanvasSize.value == IntSize.Zero) canvasSize.value else pendingTextCanvasSize.value
        vm.addText(textDraft.value, point, size)
    }
    showTextDialog.value = false
    pendingTextPoint.value = null
    // IntSize.Zero marks that no size was recorded, which is what selects the canvasSize fallback
    // next time.
    pendingTextCanvasSize.value = IntSize.Zero
}

@Composable
private fun AddTextButtonLabel() {
    Text(localizeComposable("Add"))
}
