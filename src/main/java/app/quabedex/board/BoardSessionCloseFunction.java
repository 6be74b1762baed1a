/*
 * Holds a view model and three loosely typed arguments, and on invoke hands them to one of four
 * close or style handlers. What arg1 to arg3 must be depends on the branch, because each call
 * casts them differently. A mismatch only shows up as a ClassCastException when invoke runs, not
 * at construction.
 */
package app.quabedex.board;

import V.Z0_2;

import w4.y_2;

// Zero-argument board session callbacks, selected by branch.
public final class BoardSessionCloseFunction implements m4.a_2 {
    public final int branch;
    /**
     * Stores the view model first. The branch stays whatever the caller passes, so the caller must
     * supply arguments whose types match that branch's casts below.
     */
    public BoardSessionCloseFunction(BoardSessionVM viewModel, Object arg1, Object arg2, Object arg3, int branch) {
        this.branch = branch;
        this.viewModel = viewModel;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    /**
     * Takes the same fields in a different order and types arg3 as m4.a_2, which fits branches 1
     * and 2, where arg3 is cast to m4.a_2.
     */
    public BoardSessionCloseFunction(Object arg1, Object arg2, BoardSessionVM viewModel, m4.a_2 arg3, int branch) {
        this.branch = branch;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.viewModel = viewModel;
        this.arg3 = arg3;
    }

    public final Object arg1;

    public final Object arg2;

    public final BoardSessionVM viewModel;

    // Meaning depends on the branch; cast where it is used.
    public final Object arg3;

    @Override
    public final Object invoke() {
        switch (this.branch) {
            case 0:
                // Branch 0 needs a second BoardSessionVM in arg1, a Long in arg2 and a
                // BoardDraftPresentation in arg3.
                return BoardSessionMgr$closeSessionAwait$2.matchesPresented(
                        viewModel,
                        (BoardSessionVM) arg1,
                        (Long) arg2,
                        (BoardDraftPresentation) arg3);
            case 1:
                // Branch 1 needs a y_2, a V.d0_2 and an m4.a_2, with the view model passed third.
                return BoardViewsKt$BoardSessionScreen$15.deleteDraftAndClose(
                        (y_2) arg1,
                        (V.d0_2) arg2,
                        viewModel,
                        (m4.a_2) arg3);
            case 2:
                // Branch 2 needs an e2.r_2, a y_2 and an m4.a_2.
                return BoardViewsKt$BoardSessionScreen$8$2.onKeyIssueRetry(
                        (e2.r_2) arg1,
                        (y_2) arg2,
                        viewModel,
                        (m4.a_2) arg3);
            default:
                // Every other branch treats all three arguments as Z0_2 and passes the view model
                // first.
                return BoardViewsKt$BoardSessionScreen$8$2.applyRectStyle(
                        viewModel,
                        (Z0_2) arg1,
                        (Z0_2) arg2,
                        (Z0_2) arg3);
        }
    }
}
