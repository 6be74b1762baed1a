/*
 * Stores the arguments of one call to M3_2.b and makes that call again on invoke with the given
 * composer. The stop indicator and tick drawer lambdas are passed on as stored. The stored changed
 * value is ORed with 1 and passed through V.r_2.I, and the second invoke argument is ignored.
 */
package R;

public final class H3_2 implements l4.e_2 {
    public final M3_2 d;
    public final b4_2 e;
    public final l0.n_2 f;
    public final boolean g;
    public final F3_2 h;
    public final l4.e_2 i;
    public final l4.f_2 j;
    public final float k;
    public final float l;
    public final int m;

    public H3_2(M3_2 owner, b4_2 state, l0.n_2 modifier, boolean enabled, F3_2 colors, l4.e_2 stopIndicator,
            l4.f_2 tickDrawer, float gapSize, float cornerSize, int changed) {
        this.d = owner;
        e = state;
        f = modifier;
        this.g = enabled;
        this.h = colors;
        this.i = stopIndicator;
        this.j = tickDrawer;
        this.k = gapSize;
        this.l = cornerSize;
        this.m = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        V.l_2 composer = (V.l_2) composerArg;
        int flags = V.r_2.I(m | 1);
        float gapSize = this.k;
        float cornerSize = this.l;
        d.b(e, f, g, h, this.i, j, gapSize, cornerSize, composer, flags);
        return X3.p_2.a;
    }
}
