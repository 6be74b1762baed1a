/*
 * Composes one of two parts of a ticket item, chosen by mode. Mode 0 lays out a row holding the
 * item's category badge followed by its timestamp formatted to minutes. Any other mode draws only
 * the item's status badge. Both branches read only the given item and keep no state of their own.
 */
package app.quabedex.ui2;

import app.error.StringResources;
import app.quabedex.models.TixItem;

public final class TixItemContent implements l4.e_2 {
    public final int mode;
    public final TixItem item;

    public TixItemContent(TixItem item, int mode) {
        this.mode = mode;
        this.item = item;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0: {
                V.l_2 composer = (V.l_2) obj;
                V.J_2 skippingComposer;
                // When the low two bits of the flags are 2 and F() is true, W() is called and
                // neither the row nor its children are emitted.
                if ((((Number) obj2).intValue() & 3) == 2 && (skippingComposer = (V.J_2) composer).F()) {
                    skippingComposer.W();
                } else {
                    l0.q_2 paddedModifier = t.d_2.A(t.E0_2.d(l0.n_2.a, 1.0F), 0.0F, 8, 0.0F, 0.0F, 13);
                    t.A0_2 measurePolicy = t.z0_2.a(t.k_2.f, l0.b_2.n, composer, 54);
                    V.J_2 composerImpl = (V.J_2) composer;
                    int compositeKeyHash = Long.hashCode(composerImpl.T);
                    V.q0_2 localMap = composerImpl.m();
                    l0.q_2 materializedModifier = l0.a_2.c(composer, paddedModifier);
                    L0.h_2.a.getClass();
                    L0.f_2 nodeFactory = L0.g_2.b;
                    // Emit the layout node holding the category badge and the timestamp
                    composerImpl.g0();
                    if (composerImpl.S) {
                        composerImpl.l(nodeFactory);
                    } else {
                        composerImpl.q0();
                    }
                    V.r_2.F(composer, measurePolicy, L0.g_2.f);
                    V.r_2.F(composer, localMap, L0.g_2.e);
                    V.r_2.F(composer, compositeKeyHash, L0.g_2.g);
                    V.r_2.B(composer, L0.g_2.h);
                    V.r_2.F(composer, materializedModifier, L0.g_2.d);
                    // The badge is emitted before the time, and that call order is the order of
                    // the row's children.
                    TixListKt.categoryBadge(this.item.getCategory(), composer, 0);
                    // getTsM goes straight to StringResources.formatDateMinutes, and the resulting
                    // string is styled with the theme text style field o and colour field f.
                    String strFormatDateMinutes = StringResources.formatDateMinutes(this.item.getTsM());
                    W0.O textStyle = ((R.m5) composerImpl.k(R.n5.a)).o;
                    R.S4_2.b(strFormatDateMinutes, null, ((R.b0_2) composerImpl.k(R.c0_2.a)).f, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, textStyle, composer, 0, 0, 131066);
                    // q(true) ends the single node begun at g0 above, after both children have
                    // been emitted into it.
                    composerImpl.q(true);
                }
                return X3.p_2.a;
            }
            default: {
                V.l_2 composer = (V.l_2) obj;
                V.J_2 skippingComposer;
                if ((((Number) obj2).intValue() & 3) == 2 && (skippingComposer = (V.J_2) composer).F()) {
                    skippingComposer.W();
                } else {
                    // The status badge is emitted with no wrapping layout, so its placement is
                    // left to the caller.
                    TixListKt.statusBadge(this.item.getStatus(), composer, 0);
                }
                return X3.p_2.a;
            }
        }
    }
}
