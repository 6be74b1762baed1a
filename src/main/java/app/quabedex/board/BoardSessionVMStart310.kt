/*
 * Exposes replay on one view model as a plain list-to-list function value.
 */
package app.quabedex.board

// Bound reference to BoardSessionVM.replay.
internal class BoardSessionVMStart310(private val receiver: BoardSessionVM) : (List<BoardStroke>) -> List<BoardStroke> {
    override fun invoke(strokes: List<BoardStroke>): List<BoardStroke> {
        return receiver.replay(strokes)
    }
}
