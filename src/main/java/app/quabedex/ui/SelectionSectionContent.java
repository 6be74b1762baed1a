/*
 * Draws a selection section by calling R.k4_2.a with a content lambda that captures the selected
 * index, the list state, the view model and the pending state. The values 3 and 8 are passed as
 * floats by position, and the other leading arguments are left null or zero.
 */
package app.quabedex.ui;

import app.quabedex.contacts.GroupsViewModel;

public final class SelectionSectionContent implements l4.e_2 {

    public final V.d0_2 selectedIndex;
    public final V.c0_2 listState;
    public final GroupsViewModel viewModel;
    public final V.d0_2 pendingState;

    public SelectionSectionContent(V.d0_2 selectedIndex, V.c0_2 listState, GroupsViewModel viewModel, V.d0_2 pendingState) {
        this.selectedIndex = selectedIndex;
        this.listState = listState;
        this.viewModel = viewModel;
        this.pendingState = pendingState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        final V.l_2 composer = (V.l_2) composerArg;
        // When the low two bits of changed equal 2 and F() is true, W() is called and nothing is
        // drawn. For example, changed 2 can skip, while changed 3 always draws.
        if ((((Number) changed).intValue() & 3) == 2) {
            V.J_2 composerImpl = (V.J_2) composer;
            if (composerImpl.F()) {
                composerImpl.W();
                return X3.p_2.a;
            }
        }

        V.d0_2 pending = this.pendingState;
        V.d0_2 selected = this.selectedIndex;

        R.k4_2.a(
                null, null, 0L, 0L, (float) 3, (float) 8, null,
                f0.j_2.d(-1602070617, new S.q0_2(selected, this.listState, this.viewModel, pending, 3), composer),
                composer, 12804096, 79
        );

        return X3.p_2.a;
    }
}
