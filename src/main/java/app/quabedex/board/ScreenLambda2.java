/*
 * Captures two d0_2 states and a kind. Each no-argument invoke passes both states, in the same
 * order, to one of four screen actions: closing the text dialog, showing the delete confirmation
 * from the menu, toggling draw mode, or dismissing the text dialog.
 */
package app.quabedex.board;

import V.d0_2;

import l4.a_2;

// Shared body of several two-state actions; kind selects which one runs.
public final class ScreenLambda2 implements a_2 {
    public final int kind;
    public final d0_2 stateA;
    public final d0_2 stateB;

    public ScreenLambda2(d0_2 stateA, d0_2 stateB, int kind) {
        this.kind = kind;
        this.stateA = stateA;
        this.stateB = stateB;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return BoardViewsKt$BoardSessionScreen$20.closeTextDialogAction(this.stateA, this.stateB);
            case 1:
                return BoardViewsKt$BoardSessionScreen$8$1$1$1$2$3.showDeleteConfirmFromMenu(this.stateA, this.stateB);
            case 2:
                return BoardViewsKt$BoardSessionScreen$8$2.toggleDrawMode(this.stateA, this.stateB);
            // Kind 3 ends here, and so does any value outside 0 to 2.
            default:
                return BoardViewsKt.dismissTextDialog(this.stateA, this.stateB);
        }
    }
}
