/*
 * One-argument callback that stores four untyped values and reinterprets them by kind. Kinds 0 and
 * 1 read them as four d0_2 states and pass them with a b_2 argument to pan the session viewport or
 * jump the snapshot viewport. Any other kind reads them as a String, a style tool, a tool style
 * and a String, and applies preview semantics to a B_2 argument.
 */
package app.quabedex.board;

import T0.B_2;

import r0.b_2;

import V.d0_2;

import l4.c_2;

// Shared body of several one-argument callbacks; kind selects which one runs.
public final class StyleSelectLambda implements c_2 {
    public final int kind;
    public final Object first;
    public final Object fourth;
    public final Object second;
    public final Object third;

    /**
     * Callers must supply values that match the casts for the chosen kind. A mismatch surfaces
     * only as a ClassCastException when invoke runs.
     */
    public StyleSelectLambda(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                return BoardViewsKt$BoardSessionScreen$8$2.panViewport((d0_2) this.first, (d0_2) this.second, (d0_2) this.third, (d0_2) this.fourth, (b_2) p1);
            case 1:
                return BoardViewsKt$BoardSnapshotScreen$2$2.onJumpViewport((d0_2) this.first, (d0_2) this.second, (d0_2) this.third, (d0_2) this.fourth, (b_2) p1);
            default:
                return BoardStyleLivePreviewKt.applyPreviewSemantics((String) this.first, (BoardStyleTool) this.second, (BoardToolStyle) this.third, (String) this.fourth, (B_2) p1);
        }
    }
}
