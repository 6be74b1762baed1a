/*
 * Binds one V.d0_2 state and passes a single value to one of five handlers by branch. The value is
 * a string or a float for text and width edits, or an HSV color.
 */
package app.quabedex.board;

/** One-argument callbacks bound to a state holder, selected by branch. */
public final class BoardDialogFunction implements m4.c_2 {
    public final int branch;
    public BoardDialogFunction(V.d0_2 state, int branch) {
        this.branch = branch;
        this.state = state;
    }

    public final V.d0_2 state;

    @Override
    public final Object invoke(Object value) {
        switch (this.branch) {
            case 0:
                return BoardShareTargetDialogKt$BoardShareTargetDialog$3.onTextChanged(state, (String) value);
            case 1: {
                // The value is unboxed from Float, so a null or a boxed Double throws here.
                float width = (Float) value;
                return BoardToolbarViewsKt$BoardToolStyleEditor$1$editor$1.onWidthSliderChanged(state, width);
            }
            case 2:
                return BoardToolbarViewsKt$BoardToolStyleEditor$1$editor$1.onHsvChanged(state, (BoardStyleHSV) value);
            case 3: {
                // This takes the same float as branch 1 but goes to the palette handler instead of
                // the slider handler.
                float width = (Float) value;
                return BoardToolbarViewsKt$BoardToolStyleEditor$1$editor$1.onWidthChangedInPalette(state, width);
            }
            default:
                // Branch 4 and every unmatched branch treat the value as a text draft string.
                return BoardViewsKt$BoardSessionScreen$8$2.onTextDraftChanged(state, (String) value);
        }
    }
}
