/*
 * Renders the No button for answering a clear request. A click calls respondClearRequest with
 * false, and no local dialog flag is changed here.
 */
package app.quabedex.board

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import localization.localizeComposable

internal class `BoardViewsKt$BoardSessionScreen$17$3`(private val vm: BoardSessionVM) {
    @Composable
    operator fun invoke() {
        TextButton({ respondClearNoAction(vm) }, content = { RejectClearButtonLabel() })
    }
}

private fun respondClearNoAction(vm: BoardSessionVM) {
    vm.respondClearRequest(false)
}

@Composable
private fun RejectClearButtonLabel() {
    Text(localizeComposable("No"))
}
