/*
 * Composable for the delete-account settings entry. The entry carries the test tag
 * settings.deleteAccount, and a click on it sets a remembered Boolean state. While that state is
 * true, a dialog built from DeleteAccountSlots and remembered lambdas is added. Each remembered
 * value is created only when composerImpl.Q() returns the empty marker, then stored with n0, so
 * the same objects are reused across recompositions. At the end, a kind-0 ComposableDispatchLambda
 * is registered on the recompose scope to call this function again.
 */
package app.quabedex.ui2;

import app.layout.SetFlagLambda;
import kotlin.jvm.functions.Function0;

public abstract class DeleteAccountScreen {
    public static final float largeSpacing = 16;
    public static final float smallSpacing = 8;

    // Shows the delete-account list item; tapping it opens a confirmation dialog.
    public static final void DeleteAccountScreenContent(Function0 function0, V.l_2 composer, int changed) {
        Object obj;
        Function0 function02;
        Object obj2;
        V.J_2 composerImpl = (V.J_2) composer;
        composerImpl.e0(1600152537);
        // changed | 6 always sets bit 1, so the low two bits equal 2 only when bit 0 of changed is
        // clear. For example, changed 0 gives 6 & 3 = 2, while changed 1 gives 7 & 3 = 3.
        if (((changed | 6) & 3) == 2 && composerImpl.F()) {
            composerImpl.W();
            function02 = function0;
        } else {
            V.d_2 empty = V.k_2.a;
            composerImpl.c0(1849434622);
            obj = composerImpl.Q();
            if (obj == empty) {
                obj = new V.v_2(12);
                composerImpl.n0(obj);
            }
            // On the non-skipping path, the function0 parameter is replaced by the remembered
            // V.v_2(12), and that replacement is what the recompose scope receives.
            function02 = (Function0) obj;
            composerImpl.q(false);
            M0.Y_2 localValue = (M0.Y_2) composerImpl.k(M0.r0_2.s);
            composerImpl.c0(1849434622);
            obj2 = composerImpl.Q();
            if (obj2 == empty) {
                obj2 = V.r_2.y(Boolean.FALSE);
                composerImpl.n0(obj2);
            }
            V.d0_2 mutableState = (V.d0_2) obj2;
            composerImpl.q(false);
            l0.q_2 modifier = M0.M.w(l0.n_2.a, "settings.deleteAccount");
            composerImpl.c0(5004770);
            Object obj3 = composerImpl.Q();
            if (obj3 == empty) {
                // SetFlagLambda with 12 becomes the click handler that is handed to R2.c_2.H along
                // with the tagged modifier.
                obj3 = new SetFlagLambda(mutableState, 12);
                composerImpl.n0(obj3);
            }
            Function0 onItemClick = (Function0) obj3;
            composerImpl.q(false);
            l0.q_2 modifierClickable = R2.c_2.H(modifier, false, false, null, onItemClick, 7);
            R.t1.a(DeleteAccountSlots.headline, modifierClickable, null, DeleteAccountSlots.supporting, DeleteAccountSlots.leading, null, 0.0f, 0.0f, composerImpl, 221190, 460);
            // The dialog block runs only while the flag is true. Here SetFlagLambda with 13 is the
            // first argument to R.b3_2.a, and the same state is shared with both content lambdas.
            if (((Boolean) mutableState.getValue()).booleanValue()) {
                composerImpl.c0(5004770);
                Object objectRememberedValue = composerImpl.Q();
                if (objectRememberedValue == empty) {
                    objectRememberedValue = new SetFlagLambda(mutableState, 13);
                    composerImpl.n0(objectRememberedValue);
                }
                Function0 function05 = (Function0) objectRememberedValue;
                composerImpl.q(false);
                R.b3_2.a(function05, f0.j_2.d(-1756934170, new R.E1_2(localValue, function02, mutableState, 7), composerImpl), null,
                        f0.j_2.d(816030440, new R.q2_2(mutableState, 1), composerImpl), DeleteAccountSlots.dialogIcon, DeleteAccountSlots.dialogTitle, null, 0L, 0L, 0L, 0L, 0.0f, null,
                        composerImpl, 1772598, 16276);
            }
        }
        V.v0_2 recomposeScope = composerImpl.u();
        if (recomposeScope != null) {
            recomposeScope.d = new ComposableDispatchLambda(changed, 0, function02);
        }
    }
}
