/*
 * Composes a modal sheet for a group action, with mode choosing one of two variants. Both branches
 * cache a GroupActionCallback built from the view model, group, onDone and loading state, passing
 * it mode 0 or 1. Each then hands that callback to ModalSheet, along with a colour derived from
 * the theme and an AnimationKeys token: tokenSix for mode 0 and tokenTen otherwise. Apart from
 * those two values, the branches run the same steps.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.GroupsViewModel;
import app.quabedex.models.Group;
import app.quabedex.ui.ModalSheetKt;

public final class GroupActionContent implements l4.e_2 {
    public final int mode;
    public final GroupsViewModel viewModel;
    public final Group group;
    public final l4.a_2 onDone;
    public final V.d0_2 loading;

    public GroupActionContent(GroupsViewModel groupsViewModel, Group group, l4.a_2 onDone, V.d0_2 loading, int mode) {
        this.mode = mode;
        this.viewModel = groupsViewModel;
        this.group = group;
        this.onDone = onDone;
        this.loading = loading;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        X3.p_2 unit = X3.p_2.a;
        V.d_2 empty = V.k_2.a;
        switch (this.mode) {
            case 0: {
                V.l_2 composer = (V.l_2) obj;
                // When the low two bits of the flags are 2 and F() is true, the branch returns
                // right after W() and creates neither a callback nor a sheet.
                if ((((Number) obj2).intValue() & 3) == 2) {
                    V.J_2 skippingComposer = (V.J_2) composer;
                    if (skippingComposer.F()) {
                        skippingComposer.W();
                        return unit;
                    }
                }
                V.J_2 composerImpl = (V.J_2) composer;
                composerImpl.c0(-1224400529);
                // viewModel and group are checked with i and onDone with g. The results are joined
                // with a non-short-circuit |, so every check runs on each pass.
                boolean zChanged = composerImpl.i(this.viewModel) | composerImpl.i(this.group) | composerImpl.g(this.onDone);
                GroupsViewModel groupsViewModel = this.viewModel;
                Group group = this.group;
                l4.a_2 function0 = this.onDone;
                Object objRememberedValue = composerImpl.Q();
                // loading is not one of the keys, so the cached callback keeps the loading state
                // it was built with until viewModel, group or onDone changes or the slot is still
                // empty.
                if (zChanged || objRememberedValue == empty) {
                    objRememberedValue = new GroupActionCallback(groupsViewModel, group, function0, this.loading, 0);
                    composerImpl.n0(objRememberedValue);
                }
                l4.a_2 onClick = (l4.a_2) objRememberedValue;
                composerImpl.q(false);
                t.u0_2 defaults = R.D_2.a;
                // The callback is ModalSheet's first argument, and the sheet colour comes from
                // R.D_2.g applied to the theme's w colour.
                ModalSheetKt.ModalSheet(onClick, null, false, R.D_2.g(((R.b0_2) composerImpl.k(R.c0_2.a)).w, composerImpl), null, AnimationKeys.tokenSix, composerImpl, 100663296, 246);
                return unit;
            }
            default: {
                V.l_2 composer2 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    V.J_2 skippingComposer2 = (V.J_2) composer2;
                    if (skippingComposer2.F()) {
                        skippingComposer2.W();
                        return unit;
                    }
                }
                V.J_2 composerImpl2 = (V.J_2) composer2;
                composerImpl2.c0(-1224400529);
                boolean zChanged2 = composerImpl2.i(this.viewModel) | composerImpl2.i(this.group) | composerImpl2.g(this.onDone);
                GroupsViewModel groupsViewModel2 = this.viewModel;
                Group group2 = this.group;
                l4.a_2 function02 = this.onDone;
                Object objRememberedValue2 = composerImpl2.Q();
                if (zChanged2 || objRememberedValue2 == empty) {
                    // Passing 1 instead of 0 is the only change to the callback compared with the
                    // first branch, and the sheet then uses tokenTen.
                    objRememberedValue2 = new GroupActionCallback(groupsViewModel2, group2, function02, this.loading, 1);
                    composerImpl2.n0(objRememberedValue2);
                }
                l4.a_2 function03 = (l4.a_2) objRememberedValue2;
                composerImpl2.q(false);
                t.u0_2 defaults2 = R.D_2.a;
                ModalSheetKt.ModalSheet(function03, null, false, R.D_2.g(((R.b0_2) composerImpl2.k(R.c0_2.a)).w, composerImpl2), null, AnimationKeys.tokenTen, composerImpl2, 100663296, 246);
                return unit;
            }
        }
    }
}
