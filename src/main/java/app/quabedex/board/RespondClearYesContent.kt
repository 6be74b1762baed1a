/*
 * Renders the error-colored Yes button for answering a clear request. A click calls
 * respondClearRequest with true, the same call the No button makes with false. No local flag is
 * reset here, unlike the clear-board confirm.
 */
package app.quabedex.board

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import localization.localizeComposable

internal class `BoardViewsKt$BoardSessionScreen$17$2`(private val vm: BoardSessionVM) {
    @Composable
    operator fun invoke() {
        Button({ respondClearYesAction(vm) },
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error), content = { AcceptClearButtonLabel() })
    }
}

private fun respondClearYesAction(vm: BoardSessionVM) {
    vm.respondClearRequest(true)
}

@Composable
private fun AcceptClearButtonLabel() {
    Text(localizeComposable("Yes"))
}
