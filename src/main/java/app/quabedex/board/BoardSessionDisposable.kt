/*
 * Calls vm.stop() whenever the owning DisposableEffect is disposed.
 */
package app.quabedex.board

import androidx.compose.runtime.DisposableEffectResult

class BoardSessionDisposable(
    private val vm: BoardSessionVM
) : DisposableEffectResult {

    override fun dispose() {
        vm.stop()
    }
}
