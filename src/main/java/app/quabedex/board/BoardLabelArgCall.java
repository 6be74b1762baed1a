/*
 * Applies semantics for a fixed label to the T0.B_2 passed in. Kind 0 uses the render helper and
 * any other kind uses the style-slider helper.
 */
package app.quabedex.board;

import T0.B_2;

import l4.c_2;

// Semantics callback bound to a label; kind selects which lambda body runs.
public final class BoardLabelArgCall implements c_2 {
    public final int kind;

    public final String label;

    public BoardLabelArgCall(String label, int kind) {
        this.kind = kind;
        this.label = label;
    }

    @Override
    public final Object invoke(Object arg) {
        // Both branches cast the argument the same way, so only the target function changes with
        // kind.
        switch (kind) {
            case 0:
                return BoardRenderUtilsKt.applySemantics(label, (B_2) arg);
            default:
                return BoardToolbarViewsKt.applyStyleSliderSemantics(label, (B_2) arg);
        }
    }
}
