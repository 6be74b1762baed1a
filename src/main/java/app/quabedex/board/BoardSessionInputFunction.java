/*
 * Binds a view model and passes one argument to one of four handlers by branch. The argument is a
 * Boolean, an input mode, a shape or a V.C_2. Branches above 2 reach the dispose handler.
 */
package app.quabedex.board;

/** One-argument callbacks on a board session view model, selected by branch. */
public final class BoardSessionInputFunction implements m4.c_2 {
    public final int branch;
    public BoardSessionInputFunction(BoardSessionVM viewModel, int branch) {
        this.branch = branch;
        this.viewModel = viewModel;
    }

    public final BoardSessionVM viewModel;

    @Override
    public final Object invoke(Object value) {
        switch (this.branch) {
            case 0: {
                // Unboxing makes a null value throw NullPointerException before the handler runs.
                boolean ready = (Boolean) value;
                return BoardSessionVM$start$3.setKeyRetryReady(viewModel, ready);
            }
            case 1:
                return BoardViewsKt$BoardSessionScreen$8$2.selectInputMode(viewModel, (BoardInputMode) value);
            case 2:
                return BoardViewsKt$BoardSessionScreen$8$2.selectShape(viewModel, (BoardShape) value);
            default:
                // Branch 3 and any larger or negative branch land here, so an unexpected branch
                // number reaches the dispose path.
                return BoardViewsKt.disposeBoardSessionEffect(viewModel, (V.C_2) value);
        }
    }
}
