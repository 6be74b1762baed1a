/*
 * A composable lambda with three variants chosen by kind. Kind 0 shows an error message with a
 * retry wired to the view model's onAppear. Kind 1 shows a confirm action wired to confirm. Any
 * other value shows a cancel action wired to cancelConfirm. Each variant keeps a ReferenceCallback
 * to the target in the composer and rebuilds it only when the target changes or nothing has been
 * stored yet.
 */
package app.quabedex.pages2;

import app.api.errors.StringResolver;
import app.feedback.HistoryRetentionViewModel;
import app.quabedex.pages.ConfirmActions;
import app.quabedex.pages.ErrorComposables;
import app.quabedex.ui.ReferenceCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KFunction;

public final class ConfirmDialogContent implements Function2 {
    public final int kind;
    public final HistoryRetentionViewModel target;

    public ConfirmDialogContent(HistoryRetentionViewModel target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value1, Object value2) {
        V.l_2 composer = (V.l_2) value1;
        int changed = ((Number) value2).intValue();
        Unit result = Unit.INSTANCE;
        V.d_2 empty = V.k_2.a;
        switch (kind) {
            // Drawing is skipped when the low two bits of changed equal 2 and F() returns true;
            // then W() is called and Unit returned. For example, changed = 6 gives 6 & 3 = 2. Any
            // other combination draws.
            case 0: { if ((changed & 3) == 2 && ((V.J_2) composer).F()) { ((V.J_2) composer).W();return result; }
                // The message text is resolved through StringResolver with the composer on every
                // pass that draws.
                String message = StringResolver.resolve("Couldn't load this setting.", composer);
                V.J_2 composerImpl = (V.J_2) composer; composerImpl.c0(5004770);
                boolean targetChanged = composerImpl.i(target); Object rememberedValue = composerImpl.Q();
                // A new callback is built and stored with n0 only when i(target) returns true or
                // Q() returns the object held in V.k_2.a; otherwise the stored one is reused.
                // c0(5004770) comes before this step and q(false) after it.
                if (targetChanged || rememberedValue == empty) { rememberedValue = new ReferenceCallback(0, target, HistoryRetentionViewModel.class, "onAppear", "onAppear()V", 0, 15); composerImpl.n0(rememberedValue); }
                KFunction callback = (KFunction) rememberedValue; composerImpl.q(false);
                ErrorComposables.showErrorWithRetry(message, (Function0) callback, null, false, 0L, 0L, null, composerImpl, 0, 124);
                return result; }
            case 1: { if ((changed & 3) == 2 && ((V.J_2) composer).F()) { ((V.J_2) composer).W();return result; }
                V.J_2 composerImpl = (V.J_2) composer; composerImpl.c0(5004770);
                boolean targetChanged = composerImpl.i(target); Object rememberedValue = composerImpl.Q();
                if (targetChanged || rememberedValue == empty) { rememberedValue = new ReferenceCallback(0, target, HistoryRetentionViewModel.class, "confirm", "confirm()V", 0, 17); composerImpl.n0(rememberedValue); }
                KFunction callback = (KFunction) rememberedValue; composerImpl.q(false);
                t.u0_2 buttonShape = R.D_2.a;
                // The confirm variant passes ToolbarKeyDefinitions.pinKey and a value from
                // R.D_2.a. That value is computed from the w field of the R.b0_2 that k(R.c0_2.a)
                // returns.
                ConfirmActions.showConfirm((Function0) callback, null, false, R.D_2.a(((R.b0_2) composerImpl.k(R.c0_2.a)).w, 0L, composerImpl, 14), null, null, ToolbarKeyDefinitions.pinKey, composerImpl, 100663296, 246);
                return result; }
            default: { if ((changed & 3) == 2 && ((V.J_2) composer).F()) { ((V.J_2) composer).W();return result; }
                V.J_2 composerImpl = (V.J_2) composer; composerImpl.c0(5004770);
                boolean targetChanged = composerImpl.i(target); Object rememberedValue = composerImpl.Q();
                if (targetChanged || rememberedValue == empty) { rememberedValue = new ReferenceCallback(0, target, HistoryRetentionViewModel.class, "cancelConfirm", "cancelConfirm()V", 0, 18); composerImpl.n0(rememberedValue); }
                KFunction callback = (KFunction) rememberedValue; composerImpl.q(false);
                // The cancel variant passes ToolbarKeyDefinitions.ownerKey and no R.D_2.a value.
                ConfirmActions.showCancelConfirm((Function0) callback, null, false, null, null, ToolbarKeyDefinitions.ownerKey, composerImpl, 100663296, 254);
                return result; }
        }
    }
}
