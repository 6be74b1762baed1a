/*
 * Binds a view model and runs one of eight parameterless actions on it, chosen by branch. Each
 * target gets only the view model, so all context comes from the view model's own state.
 */
package app.quabedex.board;

/** Zero-argument callbacks on a board session view model, selected by branch. */
public final class BoardSessionActionFunction implements m4.a_2 {
    public final int branch;
    public BoardSessionActionFunction(BoardSessionVM viewModel, int branch) {
        this.branch = branch;
        this.viewModel = viewModel;
    }

    public final BoardSessionVM viewModel;

    @Override
    public final Object invoke() {
        // Branches 0 to 6 each map to one fixed target; every other value falls through to
        // BoardViewsKt.sessionAction.
        switch (this.branch) {
            case 0:
                return BoardSessionVM$_retireEnded$2.run(viewModel);
            case 1:
                return BoardSessionVM$shareDraft$1.run(viewModel);
            case 2:
                // Branches 2 and 3 both go to BoardSessionVM$start$3 but call different methods,
                // startAction and startFollowUp.
                return BoardSessionVM$start$3.startAction(viewModel);
            case 3:
                return BoardSessionVM$start$3.startFollowUp(viewModel);
            case 4:
                return BoardViewsKt$BoardSessionScreen$17$2.run(viewModel);
            case 5:
                return BoardViewsKt$BoardSessionScreen$17$3.run(viewModel);
            case 6:
                return BoardViewsKt$BoardSessionScreen$8$2$1$3$2$1.run(viewModel);
            default:
                return BoardViewsKt.sessionAction(viewModel);
        }
    }
}
