/*
 * Draws one line of text in a captured color, with padding from t.d_2.y(8, 4) and the o style read
 * from R.m5.a through the composer. It is passed on as a two-argument content callback.
 */
package app.quabedex.pages2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TextRowContent implements Function2 {
    public final int variant;
    public final String text;
    public final long color;

    public TextRowContent(long color, int variant, String text) {
        this.variant = variant;
        this.text = text;
        this.color = color;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Both switch branches run identical steps, so variant never changes what is drawn.
        switch (variant) {
            case 0:
                {
                    V.l_2 $composer = (V.l_2) p0;
                    V.J_2 skipping;
                    // When the low two bits of the second argument are 2 and F() on the composer
                    // returns true, only W() runs and no text is drawn. Values such as 0 or 3
                    // always draw, and so does 2 when F() returns false.
                    if ((((Number) p1).intValue() & 3) == 2 && (skipping = (V.J_2) $composer).F()) {
                        skipping.W();
                    } else {
                        V.a1_2 localTypography = R.m5.a;
                        V.J_2 composerImpl = (V.J_2) $composer;
                        W0.P style = ((R.l5) composerImpl.k(localTypography)).o;
                        l0.q_2 padding = t.d_2.y(l0.n_2.a, 8, 4);
                        // Only text, padding, color and style differ between instances; every
                        // other argument to R.R4.b is a fixed constant.
                        R.R4.b(this.text, padding, this.color, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, style, composerImpl, 48, 0, 131064);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    V.l_2 $composer = (V.l_2) p0;
                    V.J_2 skipping;
                    if ((((Number) p1).intValue() & 3) == 2 && (skipping = (V.J_2) $composer).F()) {
                        skipping.W();
                    } else {
                        V.a1_2 localTypography = R.m5.a;
                        V.J_2 composerImpl = (V.J_2) $composer;
                        W0.P style = ((R.l5) composerImpl.k(localTypography)).o;
                        l0.q_2 padding = t.d_2.y(l0.n_2.a, 8, 4);
                        R.R4.b(this.text, padding, this.color, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, style, composerImpl, 48, 0, 131064);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
