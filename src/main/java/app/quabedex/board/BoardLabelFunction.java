/*
 * Binds one label string. On invoke it passes the label, with the receiver cast to T0.B_2, to
 * applyLabel in BoardRenderUtilsKt for branch 0 or in BoardToolbarViewsKt for any other branch.
 */
package app.quabedex.board;

/** One-argument callback applying a label, selected by branch. */
public final class BoardLabelFunction implements m4.c_2 {
    public final int branch;
    public BoardLabelFunction(String label, int branch) {
        this.branch = branch;
        this.label = label;
    }

    public final String label;

    @Override
    public final Object invoke(Object receiver) {
        switch (this.branch) {
            case 0:
                return BoardRenderUtilsKt.applyLabel(label, (T0.B_2) receiver);
            default:
                return BoardToolbarViewsKt.applyLabel(label, (T0.B_2) receiver);
        }
    }
}
