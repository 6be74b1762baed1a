/*
 * Defers one of three screen calls, each taking the same two captured V.d0_2 values in the same
 * order. Kind 0 calls showDeleteConfirmAction, kind 1 calls toggleDrawMode, and any other kind
 * calls cancelTextDialog.
 */
package app.quabedex.board;

public final class BoardStatePairThunk implements m4.a_2 {
    public final int kind;
    public final V.d0_2 primaryState;
    public final V.d0_2 secondaryState;

    public BoardStatePairThunk(V.d0_2 primaryState, V.d0_2 secondaryState, int kind) {
        this.kind = kind;
        this.primaryState = primaryState;
        this.secondaryState = secondaryState;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return BoardViewsKt$BoardSessionScreen$8$1$1$1$2$3.showDeleteConfirmAction(this.primaryState, this.secondaryState);
            case 1:
                return BoardViewsKt$BoardSessionScreen$8$2.toggleDrawMode(this.primaryState, this.secondaryState);
            default:
                return BoardViewsKt$BoardSessionScreen$8$2.cancelTextDialog(this.primaryState, this.secondaryState);
        }
    }
}
