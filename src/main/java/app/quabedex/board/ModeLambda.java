/*
 * Captures a BoardSessionVM and a kind, then routes each one-argument invoke to the matching
 * BoardViewsKt handler, with the argument cast to the type that handler takes.
 */
package app.quabedex.board;

import V.C_2;

import l4.c_2;

// Shared body of several view model callbacks; kind selects which one runs.
public final class ModeLambda implements c_2 {
    public final int kind;
    public final BoardSessionVM viewModel;

    public ModeLambda(BoardSessionVM viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                return BoardViewsKt$BoardSessionScreen$8$2.onInputModeSelected(this.viewModel, (BoardInputMode) p1);
            case 1:
                return BoardViewsKt$BoardSessionScreen$8$2.onShapeSelected(this.viewModel, (BoardShape) p1);
            // Every kind other than 0 and 1 lands here, including out-of-range values, and p1 must
            // then be a C_2.
            default:
                return BoardViewsKt.onDisposeVm(this.viewModel, (C_2) p1);
        }
    }
}
