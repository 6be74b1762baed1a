/*
 * Draws a ticket entry in two layers chosen by variant. Variant 0 draws a row, spaced by 8,
 * holding an optional unread marker and the item title. Any other variant builds an R.s1_2.a item
 * with three slots: a variant 0 instance of this class for the same item, then TixItemText
 * variants 0 and 1. Each slot is wrapped by f0.j_2.d under its own fixed key.
 */
package app.quabedex.pages2;

import app.quabedex.models.TixItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TixItemContent implements Function2 {
    public final int variant;
    public final boolean unread;
    public final TixItem item;

    public TixItemContent(boolean $hasUnread, TixItem $item, int variant) {
        this.variant = variant;
        this.unread = $hasUnread;
        this.item = $item;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (variant) {
            case 0:
                {
                    V.l_2 $composer = (V.l_2) p0;
                    V.J_2 skipping;
                    // When the low two bits of p1 are 2 and F() returns true, only W() runs and
                    // the row is not built.
                    if ((((Number) p1).intValue() & 3) == 2 && (skipping = (V.J_2) $composer).F()) {
                        skipping.W();
                    } else {
                        l0.h_2 verticalAlignment = l0.b_2.n;
                        float spacing = 8;
                        t.i_2 arrangement = t.k_2.g(spacing);
                        l0.n_2 base = l0.n_2.a;
                        t.A0_2 rowMeasure = t.z0_2.a(arrangement, verticalAlignment, $composer, 54);
                        V.J_2 composerImpl = (V.J_2) $composer;
                        int hashCode = Long.hashCode(composerImpl.T);
                        V.q0_2 localMap = composerImpl.m();
                        l0.q_2 materialized = l0.a_2.c($composer, base);
                        L0.h_2.a.getClass();
                        L0.f_2 constructor = L0.g_2.b;
                        composerImpl.g0();
                        if (composerImpl.S) {
                            composerImpl.l(constructor);
                        } else {
                            composerImpl.q0();
                        }
                        V.r_2.G($composer, rowMeasure, L0.g_2.f);
                        V.r_2.G($composer, localMap, L0.g_2.e);
                        V.r_2.G($composer, hashCode, L0.g_2.g);
                        V.r_2.C($composer, L0.g_2.h);
                        V.r_2.G($composer, materialized, L0.g_2.d);
                        composerImpl.c0(159118150);
                        TixItem item = this.item;
                        // The marker appears only when unread is true. It is built from
                        // t.E0_2.k(base, 8) through o.z_2.e and tagged by M0.M.w with
                        // "tix.unread." plus the item's uuid, so uuid abc gives tix.unread.abc.
                        if (unread) {
                            String text = e2.p_2.b("Unread", $composer);
                            l0.q_2 marker = M0.M.w(o.z_2.e(t.E0_2.k(base, spacing), c2.a_2.a, z.e_2.a),
                                    "tix.unread." + item.getUuid());
                            composerImpl.c0(5004770);
                            boolean changed = composerImpl.g(text);
                            Object remembered = composerImpl.Q();
                            // The R.x_2 object made from the text and 17 is rebuilt only when
                            // g(text) reports a change or Q() returns V.k_2.a, and it is then
                            // stored with n0. Otherwise the stored object is reused.
                            if (changed || remembered == V.k_2.a) {
                                remembered = new R.x_2(text, 17);
                                composerImpl.n0(remembered);
                            }
                            Function1 semantics = (Function1) remembered;
                            composerImpl.q(false);
                            t.o_2.a(T0.q_2.b(marker, false, semantics), $composer, 0);
                        }
                        composerImpl.q(false);
                        R.R4.b(item.getTitle(), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 1, 0,
                                ((R.l5) composerImpl.k(R.m5.a)).h, $composer, 0, 24576, 114686);
                        composerImpl.q(true);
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
                        // The padding here comes from t.d_2.z with the values 0, 4 and 1.
                        l0.q_2 padding = t.d_2.z(l0.n_2.a, 0.0F, 4, 1);
                        TixItem item = this.item;
                        // The nested instance gets the same unread flag and item but variant 0, so
                        // this branch never creates another instance of its own variant.
                        R.s1_2.a(f0.j_2.d(1067387922, new TixItemContent(unread, item, 0), $composer), padding, f0.j_2.d(833417109, new TixItemText(item, 0), $composer),
                                null, f0.j_2.d(677436567, new TixItemText(item, 1), $composer), null, 0.0F, 0.0F, $composer, 199734, 468);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
