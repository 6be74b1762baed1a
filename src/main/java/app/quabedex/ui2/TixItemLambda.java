/*
 * Builds the list entry for one TixItem, with $r8$classId choosing the part. Id 1 builds the outer
 * entry and passes R.t1.a a padded modifier and three content lambdas. Those are an id 0
 * TixItemLambda for the headline, and TixItemSlotLambda instances 0 and 1 for two more slots. Id 0
 * lays out a row spaced by 8 that holds an unread badge when $unread is set, then the item's title
 * drawn with the h style from R.n5.a.
 */
package app.quabedex.ui2;

import app.quabedex.models.TixItem;

public final class TixItemLambda implements l4.e_2 {
    public final TixItem $item;
    public final int $r8$classId;
    public final boolean $unread;

    public TixItemLambda(boolean unread, TixItem item, int classId) {
        this.$r8$classId = classId;
        this.$unread = unread;
        this.$item = item;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.$r8$classId) {
            case 0:
                V.l_2 composer = (V.l_2) composerArg;
                // When the low two bits of the flag equal 2 and F() returns true, W() is called
                // and nothing is emitted.
                if ((((Number) changedArg).intValue() & 3) == 2) {
                    V.J_2 skippingComposer = (V.J_2) composer;
                    if (skippingComposer.F()) {
                        skippingComposer.W();
                        return X3.p_2.a;
                    }
                }
                l0.h_2 verticalAlignment = l0.b_2.n;
                float spacing = 8;
                // The same 8 sets the row spacing and is also passed to t.E0_2.k for the badge.
                t.i_2 arrangement = t.k_2.g(spacing);
                l0.n_2 modifier = l0.n_2.a;
                t.A0_2 rowPolicy = t.z0_2.a(arrangement, verticalAlignment, composer, 54);
                V.J_2 composerImpl = (V.J_2) composer;
                int compositeKeyHash = Long.hashCode(composerImpl.T);
                V.q0_2 localMap = composerImpl.m();
                l0.q_2 materializedModifier = l0.a_2.c(composer, modifier);
                L0.h_2.a.getClass();
                L0.f_2 nodeFactory = L0.g_2.b;
                composerImpl.g0();
                // When S is true a node is made from nodeFactory through l; otherwise q0 is called
                // instead.
                if (composerImpl.S) {
                    composerImpl.l(nodeFactory);
                } else {
                    composerImpl.q0();
                }
                V.r_2.F(composer, rowPolicy, L0.g_2.f);
                V.r_2.F(composer, localMap, L0.g_2.e);
                V.r_2.F(composer, compositeKeyHash, L0.g_2.g);
                V.r_2.B(composer, L0.g_2.h);
                V.r_2.F(composer, materializedModifier, L0.g_2.d);
                composerImpl.c0(159118150);
                TixItem tixItem = this.$item;
                // The badge and its cached semantics are emitted only for unread items, and read
                // items show just the title.
                if (this.$unread) {
                    String unreadLabel = d2.o_2.b("Unread", composer);
                    // The string given to M0.M.w is a fixed prefix plus the item's uuid, so it
                    // differs between items whose uuids differ.
                    l0.q_2 badgeModifier = M0.M.w(o.z_2.e(t.E0_2.k(modifier, spacing), b2.a_2.a, z.e_2.a),
                            "tix.unread." + tixItem.getUuid());
                    composerImpl.c0(5004770);
                    boolean labelChanged = composerImpl.g(unreadLabel);
                    Object cached = composerImpl.Q();
                    // The R.x_2 built from the label and 16 is rebuilt only when g returns true
                    // for the label or the value read by Q equals V.k_2.a; otherwise the stored
                    // one is reused.
                    if (labelChanged || cached == V.k_2.a) {
                        cached = new R.x_2(unreadLabel, 16);
                        composerImpl.n0(cached);
                    }
                    l4.c_2 semanticsBlock = (l4.c_2) cached;
                    composerImpl.q(false);
                    t.o_2.a(T0.q_2.b(badgeModifier, false, semanticsBlock), composer, 0);
                }
                // This q(false) follows the c0 call made before the unread check, so it runs
                // whether or not the badge was added.
                composerImpl.q(false);
                R.S4_2.b(tixItem.getTitle(), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 1, 0, ((R.m5) composerImpl.k(R.n5.a)).h, composer, 0, 24576, 114686);
                composerImpl.q(true);
                return X3.p_2.a;
            default:
                V.l_2 composer2 = (V.l_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2) {
                    V.J_2 skippingComposer2 = (V.J_2) composer2;
                    if (skippingComposer2.F()) {
                        skippingComposer2.W();
                        return X3.p_2.a;
                    }
                }
                l0.q_2 paddedModifier = t.d_2.z(l0.n_2.a, 0.0F, 4, 1);
                TixItem tixItem2 = this.$item;
                // The headline is an id 0 TixItemLambda over the same unread flag and item, so the
                // outer entry nests the row built above.
                f0.e_2 headlineContent = f0.j_2.d(1067387922, new TixItemLambda(this.$unread, tixItem2, 0), composer2);
                f0.e_2 middleSlot = f0.j_2.d(833417109, new TixItemSlotLambda(tixItem2, 0), composer2);
                f0.e_2 endSlot = f0.j_2.d(677436567, new TixItemSlotLambda(tixItem2, 1), composer2);
                R.t1.a(headlineContent, paddedModifier, middleSlot, null, endSlot, null, 0.0F, 0.0F, composer2, 199734, 468);
                return X3.p_2.a;
        }
    }
}
