/*
 * Two-argument function that shows WidthModifierContent for the held WidthModifier's width, using
 * its first argument as the composer.
 */
package app.quabedex.ui2;

import app.quabedex.ui.WidthModifier;

public final class ContentRunner implements l4.e_2 {
    public final WidthModifier $holder;

    public ContentRunner(WidthModifier widthModifier) {
        this.$holder = widthModifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.l_2 composer = (V.l_2) obj;
        // The content is skipped only when the low two bits of the flags equal 2 and F() returns
        // true. Flags of 2 or 6 reach F(), while 0 or 1 always draw.
        if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer).F()) {
            WidthModifierContent.Show(this.$holder.width, composer, 0);
        } else {
            ((V.J_2) composer).W();
        }
        return X3.p_2.a;
    }
}
