/*
 * Stores the fifteen text values and three flag words for one call to J4_2.b and makes that call
 * again on invoke with the given composer. Each value goes back in the same order the constructor
 * took it. The invoke argument that carries changed flags is ignored, because the stored words are
 * used instead.
 */
package R;

public final class H4_2 implements l4.e_2 {
    public final String d;
    public final l0.q_2 e;
    public final long f;
    public final long g;
    public final a1.i_2 h;
    public final a1.k_2 i;
    public final a1.m_2 j;
    public final long k;
    public final h1.k_2 l;
    public final long m;
    public final int n;
    public final boolean o;
    public final int p;
    public final int q;
    public final W0.O r;
    public final int s;
    public final int t;
    public final int u;

    public H4_2(String text, l0.q_2 modifier, long color, long fontSize, a1.i_2 fontStyle, a1.k_2 fontWeight,
            a1.m_2 fontFamily, long letterSpacing, h1.k_2 textDecoration, long lineHeight, int overflow,
            boolean softWrap, int maxLines, int minLines, W0.O style, int changed, int changed1, int defaults) {
        this.d = text;
        this.e = modifier;
        this.f = color;
        this.g = fontSize;
        this.h = fontStyle;
        i = fontWeight;
        this.j = fontFamily;
        k = letterSpacing;
        this.l = textDecoration;
        m = lineHeight;
        this.n = overflow;
        this.o = softWrap;
        p = maxLines;
        q = minLines;
        this.r = style;
        this.s = changed;
        this.t = changed1;
        this.u = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        V.l_2 composer = (V.l_2) composerArg;
        int flags = V.r_2.I(s | 1);
        int flags1 = V.r_2.I(t);
        W0.O style = this.r;
        int defaults = this.u;
        J4_2.b(d, e, f, g, h, i, j, k, l, m, n, o, p, q, style, composer, flags, flags1, defaults);
        return X3.p_2.a;
    }
}
