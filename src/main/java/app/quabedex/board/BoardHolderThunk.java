package app.quabedex.board;

import V.c0_2;

import l4.a_2;

// Zero-argument callback bound to a state holder; kind selects which lambda body runs.
public final class BoardHolderThunk implements a_2 {
    public final int kind;

    public final c0_2 holder;

    public BoardHolderThunk(c0_2 holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final Object invoke() {
        // Only 0 selects the contacts tab; any other kind selects the groups tab.
        switch (kind) {
            case 0:
                return BoardShareTargetDialogKt$BoardShareTargetDialog$3$1$1.selectContactsTab(holder);
            default:
                return BoardShareTargetDialogKt$BoardShareTargetDialog$3$1$1.selectGroupsTab(holder);
        }
    }
}
