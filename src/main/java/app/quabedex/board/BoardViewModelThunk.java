/*
 * Wraps one BoardSessionVM into five no-argument actions chosen by kind, such as retiring a
 * session or answering yes or no.
 */
package app.quabedex.board;

import l4.a_2;

// Zero-argument callback bound to the session view model; kind selects which lambda body runs.
public final class BoardViewModelThunk implements a_2 {
    public final int kind;

    public final BoardSessionVM viewModel;

    public BoardViewModelThunk(BoardSessionVM viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        // Kinds 1 and 2 form the yes and no pair. Any kind outside 0 to 3 calls
        // declineClearRequest.
        switch (kind) {
            case 0:
                return BoardSessionVM$_retireEnded$2.retireSessionStatic(viewModel);
            case 1:
                return BoardViewsKt$BoardSessionScreen$17$2.respondYes(viewModel);
            case 2:
                return BoardViewsKt$BoardSessionScreen$17$3.respondNo(viewModel);
            case 3:
                return BoardViewsKt$BoardSessionScreen$8$2$1$2$2$1.cancelStroke(viewModel);
            default:
                return BoardViewsKt.declineClearRequest(viewModel);
        }
    }
}
