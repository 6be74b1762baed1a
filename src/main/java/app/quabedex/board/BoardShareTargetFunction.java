/*
 * Binds a c0_2 state and, on invoke, selects the first tab for branch 0 or the second tab for
 * every other branch.
 */
package app.quabedex.board;

import V.c0_2;

/** Tab selection callbacks of the share target dialog, selected by branch. */
public final class BoardShareTargetFunction implements m4.a_2 {
    public final int branch;
    /**
     * Any nonzero branch, including negatives, behaves like the second tab.
     */
    public BoardShareTargetFunction(c0_2 state, int branch) {
        this.branch = branch;
        this.state = state;
    }

    public final c0_2 state;

    @Override
    public final Object invoke() {
        switch (this.branch) {
            case 0:
                return BoardShareTargetDialogKt$BoardShareTargetDialog$3$1$1.selectFirstTab(state);
            default:
                return BoardShareTargetDialogKt$BoardShareTargetDialog$3$1$1.selectSecondTab(state);
        }
    }
}
