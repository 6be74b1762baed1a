/*
 * Binds a view model and forwards two arguments to one of two BoardSessionVM$start$3 methods:
 * branch 0 gets two lists, and every other branch gets key metadata with its control.
 */
package app.quabedex.board;

import java.util.List;

/** Two-argument callbacks on a board session view model, selected by branch. */
public final class BoardSessionPairFunction implements m4.e_2 {
    public final int branch;
    public BoardSessionPairFunction(BoardSessionVM viewModel, int branch) {
        this.branch = branch;
        this.viewModel = viewModel;
    }

    public final BoardSessionVM viewModel;

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.branch) {
            case 0: {
                // Both list casts are unchecked, so a wrong element type only fails later, when
                // elements are read.
                List strokes = (List) p0;
                List members = (List) p1;
                return BoardSessionVM$start$3.updateStrokesAndMembers(viewModel, strokes, members);
            }
            default: {
                // Both casts run before the call, so swapped arguments throw ClassCastException
                // here.
                BoardKeyMetadata metadata = (BoardKeyMetadata) p0;
                BoardKeyControl control = (BoardKeyControl) p1;
                return BoardSessionVM$start$3.observeLiveKeys(viewModel, metadata, control);
            }
        }
    }
}
