/*
 * Holds a modifier, two colours, a size, insets and a content lambda exactly as given, with no
 * logic.
 */
package R;

public final class G2_2 {
    public final l0.n_2 a;
    public final long b;
    public final long c;
    public final float d;
    public final t.V_2 e;
    public final f0.e_2 f;

    public G2_2(l0.n_2 modifier, long firstColor, long secondColor, float size, t.V_2 insets, f0.e_2 content) {
        this.a = modifier;
        this.b = firstColor;
        this.c = secondColor;
        this.d = size;
        e = insets;
        this.f = content;
    }
}
