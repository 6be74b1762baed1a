/*
 * Forwards dispose() to BoardSessionVM.stop(), so disposal halts the session view model.
 */
package app.quabedex.board

import V.B_2

class BoardSessionOnDispose(
    private val vm: BoardSessionVM
) : B_2 {
    override fun dispose() {
        vm.stop()
    }
}
