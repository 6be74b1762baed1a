/*
 * Exposes applyStroke on one view model as a function value taking a stroke.
 */
package app.quabedex.board

// Bound reference to BoardSessionVM.applyStroke.
internal class BoardSessionVMStart34(private val receiver: BoardSessionVM) : (BoardStroke) -> Unit {
    override fun invoke(stroke: BoardStroke) {
        receiver.applyStroke(stroke)
    }
}
