/*
 * Renders the error-colored confirm button of the clear-board prompt. A click hides the prompt
 * through the shared showClearConfirm flag and then asks vm to clear the board.
 */
package app.quabedex.board

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import localization.localizeComposable

internal class `BoardViewsKt$BoardSessionScreen$11`(private val vm: BoardSessionVM, private val showClearConfirm: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        Button({ clearBoardAction(vm, showClearConfirm) },
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error), content = { ClearButtonLabel() })
    }
}

private fun clearBoardAction(vm: BoardSessionVM, showClearConfirm: MutableState<Boolean>) {
    // Because the flag is reset before clearBoard runs, the prompt is already hidden whatever
    // clearBoard does.
    showClearConfirm.value = false
    vm.clearBoard()
}

@Composable
private fun ClearButtonLabel() {
    Text(localizeComposable("Clear") + "?")
}
