/*
 * Renders the cancel button of the clear-board prompt. A click only sets the shared
 * showClearConfirm flag to false and leaves the board untouched.
 */
package app.quabedex.board

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import localization.localizeComposable

internal class `BoardViewsKt$BoardSessionScreen$12`(private val showClearConfirm: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        TextButton({ showClearConfirm.value = false }, content = { ClearCancelButtonLabel() })
    }
}

@Composable
private fun ClearCancelButtonLabel() {
    Text(localizeComposable("Cancel"))
}
