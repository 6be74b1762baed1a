/*
 * Adapts the single call argument to one of five editor updates on a shared d0_2 holder, chosen by
 * kind.
 */
package app.quabedex.board;

import V.d0_2;

import l4.c_2;

// One-argument callback bound to a state holder; kind selects which lambda body runs.
public final class BoardEditorArgCall implements c_2 {
    public final int kind;

    public final d0_2 state;

    public BoardEditorArgCall(d0_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object arg) {
        // The argument type must match the kind: String for 0 and the default, Float for 1 and 3,
        // and BoardStyleHSV for 2. Any other type throws ClassCastException.
        switch (kind) {
            case 0:
                return BoardShareTargetDialogKt$BoardShareTargetDialog$3.updateQuery(state, (String) arg);
            case 1:
                // Unboxes the Float, so a null argument throws NullPointerException before
                // updateWidth runs.
                return BoardToolbarViewsKt$BoardToolStyleEditor$1$editor$1.updateWidth(state, ((Float) arg).floatValue());
            case 2:
                return BoardToolbarViewsKt$BoardToolStyleEditor$1$editor$1.updateColor(state, (BoardStyleHSV) arg);
            case 3:
                return BoardToolbarViewsKt$BoardToolStyleEditor$1$editor$1.updateOpacity(state, ((Float) arg).floatValue());
            default:
                return BoardViewsKt$BoardSessionScreen$21.invoke(state, (String) arg);
        }
    }
}
