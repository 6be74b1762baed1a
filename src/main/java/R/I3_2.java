/*
 * Stores the interaction source, modifier, colours, enabled flag and thumb size for one call to
 * M3_2.a and makes that call again on invoke. The constructor's changed argument is not stored;
 * the flags are always V.r_2.I(196609), which is 0x30001 and has the low bit set.
 */
package R;

public final class I3_2 implements l4.e_2 {
    public final M3_2 d;
    public final r.l_2 e;
    public final l0.n_2 f;
    public final F3_2 g;
    public final boolean h;
    public final long i;

    public I3_2(M3_2 owner, r.l_2 interactionSource, l0.n_2 modifier, F3_2 colors, boolean enabled, long thumbSize,
            int changed) {
        this.d = owner;
        this.e = interactionSource;
        this.f = modifier;
        this.g = colors;
        this.h = enabled;
        this.i = thumbSize;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        V.l_2 composer = (V.l_2) composerArg;
        int flags = V.r_2.I(196609);
        boolean enabled = this.h;
        long thumbSize = this.i;
        d.a(e, f, g, enabled, thumbSize, composer, flags);
        return X3.p_2.a;
    }
}
