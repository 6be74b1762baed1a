/*
 * Composable content that takes one of two paths based on a captured flag. When isError is true,
 * it calls R.Z2_2.a with a modifier from t.E0_2.k(companion, 24). Otherwise it calls R.j1_2.a with
 * the captured message and a modifier from t.E0_2.k using retryDelay. Each path is wrapped in its
 * own c0 key and a closing q(false).
 */
package app.quabedex.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ConnectionStatusComposable implements Function2 {
    public final boolean isError;
    public final y0.f_2 message;
    public final int retryDelay;

    public ConnectionStatusComposable(boolean isError, y0.f_2 message, int retryDelay) {
        this.isError = isError;
        this.message = message;
        this.retryDelay = retryDelay;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        l0.q_2 modifierPadding;
        boolean error;
        V.l_2 composer = (V.l_2) obj;
        // When the low two bits of the flags equal 2, for example 2 or 6, composerImpl.F() decides
        // whether to call W() and return early.
        if ((((Number) obj2).intValue() & 3) == 2) {
            V.J_2 composerImpl = (V.J_2) composer;
            if (composerImpl.F()) {
                composerImpl.W();
                return Unit.INSTANCE;
            }
        }
        l0.n_2 companion = l0.n_2.a;
        error = this.isError;
        if (error) {
            V.J_2 composerImpl2 = (V.J_2) composer;
            composerImpl2.c0(-13805001);
            R.Z2_2.a(t.E0_2.k(companion, 24), s0.s_2.d, 2, 0L, 0, 0.0f, composerImpl2, 438, 56);
            composerImpl2.q(false);
        } else {
            V.J_2 composerImpl3 = (V.J_2) composer;
            composerImpl3.c0(-13802029);
            modifierPadding = t.E0_2.k(companion, this.retryDelay);
            R.j1_2.a(this.message, null, modifierPadding, 0L, composerImpl3, 48, 8);
            composerImpl3.q(false);
        }
        return Unit.INSTANCE;
    }
}
