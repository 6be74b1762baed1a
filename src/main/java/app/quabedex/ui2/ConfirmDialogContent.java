/*
 * Two-argument content callback that shows one of two dialogs for a HistoryRetentionViewModel.
 * Kind 0 calls DialogComponents.ConfirmationDialog with an ActionDispatcher that targets the
 * model's confirm(). Any other kind calls DismissDialog with one that targets cancelConfirm().
 * Both branches may return early before doing any work. Otherwise they reuse the object that Q()
 * returns, and build a new ActionDispatcher only when i() reports true for the model or Q() gives
 * the V.k_2.a marker.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.HistoryRetentionViewModel;
import app.quabedex.ui.DialogComponents;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ConfirmDialogContent implements Function2 {
    public final int kind;
    /**
     * The view model that the built ActionDispatcher targets, and the value passed to i() to
     * decide whether to rebuild it.
     */
    public final HistoryRetentionViewModel $boardRepository;

    public ConfirmDialogContent(HistoryRetentionViewModel historyRetentionViewModel, int i) {
        this.kind = i;
        this.$boardRepository = historyRetentionViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        V.d_2 empty = V.k_2.a;
        switch (kind) {
            case 0: {
                V.l_2 composer = (V.l_2)obj;
                // The second argument is read as an int. When its low two bits equal 2 and F()
                // returns true, W() is called and the method returns Unit without showing a
                // dialog. Example: 6 & 3 = 2 qualifies, but 7 & 3 = 3 does not.
                if ((((Number)obj2).intValue() & 3) == 2) {
                    V.J_2 composerImpl = (V.J_2)composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                V.J_2 composerImpl = (V.J_2)composer;
                composerImpl.c0(5004770);
                HistoryRetentionViewModel historyRetentionViewModel = this.$boardRepository;
                boolean changed = composerImpl.i(historyRetentionViewModel);
                Object remembered = composerImpl.Q();
                // When neither condition holds, the object from Q() is reused as is. A rebuilt
                // dispatcher is passed to n0 before use.
                if (changed || remembered == empty) {
                    // The confirm branch targets "confirm" with 16 as the last argument. The
                    // dismiss branch below targets "cancelConfirm" with 17.
                    remembered = new ActionDispatcher(0, historyRetentionViewModel, HistoryRetentionViewModel.class, "confirm", "confirm()V", 0, 16);
                    composerImpl.n0(remembered);
                }
                r4.e_2 function = (r4.e_2)remembered;
                // Called on both paths, whether the dispatcher was rebuilt or reused, after the c0
                // call above.
                composerImpl.q(false);
                Function0 function0 = (Function0)function;
                t.u0_2 defaultValue = R.D_2.a;
                // Passes ToolbarKeys.toolbarKeyE as the content. The fourth argument is R.D_2.a
                // applied to the w field of what k(R.c0_2.a) returns. The dismiss branch passes
                // toolbarKeyF and null in that position instead.
                DialogComponents.ConfirmationDialog(function0, null, false, R.D_2.a(((R.b0_2)composerImpl.k(R.c0_2.a)).w, 0L, composerImpl, 14), null, null, ToolbarKeys.toolbarKeyE, composerImpl, 100663296, 246);
                return unit;
            }
            // Taken by every kind other than 0.
            default: {
                V.l_2 composer = (V.l_2)obj;
                if ((((Number)obj2).intValue() & 3) == 2) {
                    V.J_2 composerImpl = (V.J_2)composer;
                    if (composerImpl.F()) {
                        composerImpl.W();
                        return unit;
                    }
                }
                V.J_2 composerImpl = (V.J_2)composer;
                composerImpl.c0(5004770);
                HistoryRetentionViewModel historyRetentionViewModel = this.$boardRepository;
                boolean changed = composerImpl.i(historyRetentionViewModel);
                Object remembered = composerImpl.Q();
                if (changed || remembered == empty) {
                    remembered = new ActionDispatcher(0, historyRetentionViewModel, HistoryRetentionViewModel.class, "cancelConfirm", "cancelConfirm()V", 0, 17);
                    composerImpl.n0(remembered);
                }
                r4.e_2 function = (r4.e_2)remembered;
                composerImpl.q(false);
                DialogComponents.DismissDialog((Function0)function, null, false, null, null, ToolbarKeys.toolbarKeyF, composerImpl, 100663296, 254);
                return unit;
            }
        }
    }
}
