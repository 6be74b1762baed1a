/*
 * Stores thirteen text values for one call to J4_2.c and makes that call again on invoke with the
 * given composer. The constructor's changed argument is not kept. Flags are fixed at V.r_2.I(49),
 * where 49 is 0x31 with the low bit set. The second invoke argument is ignored.
 */
package R;

public final class I4_2 implements l4.e_2 {
    public final W0.g_2 d;
    public final l0.q_2 e;
    public final long f;
    public final long g;
    public final long h;
    public final long i;
    public final int j;
    public final boolean k;
    public final int l;
    public final int m;
    public final Y3.w_2 n;
    public final l4.c_2 o;
    public final W0.O p;

    public I4_2(W0.g_2 text, l0.q_2 modifier, long color, long fontSize, long letterSpacing, long lineHeight,
            int overflow, boolean softWrap, int maxLines, int minLines, Y3.w_2 inlineContent, l4.c_2 onTextLayout,
            W0.O style, int changed) {
        this.d = text;
        this.e = modifier;
        this.f = color;
        g = fontSize;
        this.h = letterSpacing;
        this.i = lineHeight;
        this.j = overflow;
        this.k = softWrap;
        this.l = maxLines;
        this.m = minLines;
        this.n = inlineContent;
        this.o = onTextLayout;
        p = style;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        V.l_2 composer = (V.l_2) composerArg;
        int flags = V.r_2.I(49);
        W0.g_2 text = this.d;
        l4.c_2 onTextLayout = this.o;
        W0.O style = p;
        J4_2.c(text, e, f, g, h, this.i, j, k, l, m, n, onTextLayout, style, composer, flags);
        return X3.p_2.a;
    }
}
