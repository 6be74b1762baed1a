/*
 * Replays one of two composable calls with the arguments it captured. The first constructor sets
 * mode 0 and stores the arguments for ActionButtonsKt.ActionButton. The second sets mode 1 and
 * stores the arguments for IdentityKeyViewsKt.recomposeContactKeyCard. The shared Object fields
 * hold different types depending on mode, and invoke casts them back, so a field must only be read
 * under the mode that filled it.
 */
package app.quabedex.ui;

import app.quabedex.security.IdentityKeyViewsKt;
import app.quabedex.security.IdentityPublicKey;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class IdentityKeyViewLambda implements Function2 {
    // Selects which composable is recomposed by invoke.
    public final int mode;
    /**
     * primary is a Function0 in mode 0 and the currentIcon String in mode 1.
     */
    public final Object primary;
    /**
     * identityKey holds an R.C_2 in mode 0 and an IdentityPublicKey in mode 1.
     */
    public final Object identityKey;
    public final l0.q_2 modifier;
    /**
     * theme holds a t.u0_2 in mode 0 and the recomposeFactor String in mode 1.
     */
    public final Object theme;
    public final boolean enabled;
    /**
     * callback is a Function3 in mode 0 and a Function1 in mode 1.
     */
    public final Function callback;
    public final int changed;
    public final int defaultsMask;

    public IdentityKeyViewLambda(Function0 fn, l0.q_2 modifier,
                                 boolean enabled, R.C_2 identityKey,
                                 t.u0_2 theme, Function3 callback,
                                 int changed, int defaultsMask) {
        this.mode = 0;
        this.primary = fn;
        this.modifier = modifier;
        this.enabled = enabled;
        this.identityKey = identityKey;
        this.theme = theme;
        this.callback = callback;
        this.changed = changed;
        this.defaultsMask = defaultsMask;
    }

    public IdentityKeyViewLambda(String currentIcon, IdentityPublicKey identityPublicKey,
                                 l0.q_2 modifier, String recomposeFactor,
                                 boolean enabled, Function1 callback,
                                 int changed, int defaultsMask) {
        this.mode = 1;
        this.primary = currentIcon;
        this.identityKey = identityPublicKey;
        this.modifier = modifier;
        this.theme = recomposeFactor;
        this.enabled = enabled;
        this.callback = callback;
        this.changed = changed;
        this.defaultsMask = defaultsMask;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                V.l_2 composer = (V.l_2) obj;

                // Mode 0 ORs 1 into changed before passing it to V.r_2.I, and it ignores obj2.
                ActionButtonsKt.ActionButton((Function0) this.primary, this.modifier, this.enabled,
                        (R.C_2) this.identityKey, (t.u0_2) this.theme,
                        (Function3) this.callback, composer,
                        V.r_2.I(this.changed | 1),
                        this.defaultsMask);

                return Unit.INSTANCE;
            default:
                V.l_2 composer2 = (V.l_2) obj;
                // Mode 1 requires obj2 to be an Integer, and unboxing a null here throws
                // NullPointerException. The raw changed and defaultsMask values go to the callee
                // along with this flags value, and the callee's return value is returned as is.
                int flags = (Integer) obj2;
                String str = (String) this.primary;

                return IdentityKeyViewsKt.recomposeContactKeyCard(
                        str,
                        (IdentityPublicKey) this.identityKey,
                        this.modifier,
                        (String) this.theme,
                        this.enabled,
                        (Function1) this.callback,
                        this.changed,
                        this.defaultsMask,
                        composer2,
                        flags
                );
        }
    }
}
