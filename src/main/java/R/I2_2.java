/*
 * Stores the value, inner text field, flags, transformation, interaction source, slots, colours,
 * padding and container for one call to J2_2.b. On invoke it repeats that call with the given
 * composer. The stored changed value is ORed with 1 and passed through V.r_2.I first, and the
 * second invoke argument is ignored. Fields are passed in the order the constructor received them,
 * so a new parameter must be added in the same position in both places.
 */
package R;

public final class I2_2 implements l4.e_2 {
    public final J2_2 d;
    public final String e;
    public final l4.e_2 f;
    public final boolean g;
    public final boolean h;
    public final androidx.media3.common.s_2 i;
    public final r.k_2 j;
    public final l4.e_2 k;
    public final l4.e_2 l;
    public final l4.e_2 m;
    public final f0.e_2 n;
    public final f0.e_2 o;
    public final E4_2 p;
    public final t.c0_2 q;
    public final f0.e_2 r;
    public final int s;

    public I2_2(J2_2 owner, String value, l4.e_2 innerTextField, boolean enabled, boolean singleLine,
            androidx.media3.common.s_2 visualTransformation, r.k_2 interactionSource, l4.e_2 label,
            l4.e_2 placeholder, l4.e_2 leadingIcon, f0.e_2 trailingIcon, f0.e_2 supportingText, E4_2 colors,
            t.c0_2 contentPadding, f0.e_2 container, int changed) {
        this.d = owner;
        e = value;
        this.f = innerTextField;
        this.g = enabled;
        this.h = singleLine;
        this.i = visualTransformation;
        this.j = interactionSource;
        k = label;
        this.l = placeholder;
        this.m = leadingIcon;
        this.n = trailingIcon;
        this.o = supportingText;
        p = colors;
        this.q = contentPadding;
        r = container;
        s = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        V.l_2 composer = (V.l_2) composerArg;
        int flags = V.r_2.I(s | 1);
        E4_2 colors = p;
        f0.e_2 container = r;
        d.b(e, f, g, h, this.i, j, k, l, m, n, o, colors, q, container, composer, flags);
        return X3.p_2.a;
    }
}
