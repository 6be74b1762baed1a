/*
 * Stores the arguments of one call to J2_2.a and makes that call again on invoke, using the
 * composer it is given. The stored changed value is ORed with 1 and passed through V.r_2.I, while
 * defaults is passed on as stored. The second invoke argument is ignored.
 */
package R;

public final class H2_2 implements l4.e_2 {
    public final J2_2 d;
    public final boolean e;
    public final r.k_2 f;
    public final l0.n_2 g;
    public final E4_2 h;
    public final s0.N i;
    public final float j;
    public final float k;
    public final int l;
    public final int m;

    public H2_2(J2_2 owner, boolean enabled, r.k_2 interactionSource, l0.n_2 modifier, E4_2 colors, s0.N shape,
            float focusedThickness, float unfocusedThickness, int changed, int defaults) {
        this.d = owner;
        this.e = enabled;
        this.f = interactionSource;
        this.g = modifier;
        this.h = colors;
        this.i = shape;
        this.j = focusedThickness;
        k = unfocusedThickness;
        this.l = changed;
        this.m = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        V.l_2 composer = (V.l_2) composerArg;
        int flags = V.r_2.I(l | 1);
        E4_2 colors = this.h;
        float unfocusedThickness = k;
        int defaults = this.m;
        d.a(e, f, g, colors, this.i, j, unfocusedThickness, composer, flags, defaults);
        return X3.p_2.a;
    }
}
