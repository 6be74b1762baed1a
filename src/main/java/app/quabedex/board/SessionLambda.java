/*
 * One-argument callback whose three Object fields are reinterpreted by kind. Kinds 0 and 1 read
 * them as the session view model, a c_2 callback and a d0_2 text state, and share a draft by id
 * string or by index. Any other kind reads them as a style tool, a tool style and a String, and
 * applies history-cell semantics to the B_2 argument.
 */
package app.quabedex.board;

import T0.B_2;

import V.d0_2;

import l4.c_2;

// Shared body of several one-argument callbacks; kind selects which one runs.
public final class SessionLambda implements c_2 {
    public final int kind;
    public final Object callback;
    public final Object textState;
    public final Object viewModel;

    /**
     * The parameter order here differs from the field declaration order: viewModel comes first,
     * then callback, then textState.
     */
    public SessionLambda(Object viewModel, Object callback, Object textState, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.callback = callback;
        this.textState = textState;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                return BoardViewsKt.shareDraftById((BoardSessionVM) this.viewModel, (c_2) this.callback, (d0_2) this.textState, (String) p1);
            case 1:
                return BoardViewsKt.shareDraftByIndex((BoardSessionVM) this.viewModel, (c_2) this.callback, (d0_2) this.textState, (Integer) p1);
            default:
                // The casts here only hold when the caller built the instance with a
                // BoardStyleTool, a BoardToolStyle and a String.
                return BoardToolbarViewsKt.applyHistoryCellSemantics((BoardStyleTool) this.viewModel, (BoardToolStyle) this.callback, (String) this.textState, (B_2) p1);
        }
    }
}
