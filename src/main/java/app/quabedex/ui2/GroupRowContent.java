/*
 * Renders one of two pieces of a group row for the composer passed to invoke, picked by kind. Kind
 * 0 emits a node with spacing 8 that holds the group name. The name has weight 1, the tag
 * "group.row.name" and the overflow and line limits from layoutLimits, and a "Hunting" badge
 * follows only when the group mode is HUNTING. Any other kind draws one text: the member count
 * followed by the localized word "members".
 */
package app.quabedex.ui2;

import app.error.StringResources;
import app.quabedex.models.Group;
import app.quabedex.models.GroupMode;
import app.quabedex.ui.ContactHeaderKt;
import app.quabedex.ui.LayoutDimens;
import app.quabedex.ui.TextLinesLimit;

public final class GroupRowContent implements l4.e_2 {

    public final int kind;
    public final Group group;

    public GroupRowContent(Group group, int i) {
        this.kind = i;
        this.group = group;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {

        switch (this.kind) {

            case 0:

                V.l_2 composer = (V.l_2) o1;

                V.J_2 composerImpl = (V.J_2) composer;
                // Only the low two bits of the second argument are tested. For example, 6 has low
                // bits 2, so if F() is also true, W is called and nothing is emitted. An argument
                // of 5 (low bits 1) emits the content whatever F() returns.
                if ((((Number) o2).intValue() & 3) != 2 || !composerImpl.F()) {

                    l0.h_2 verticalAlignment = l0.b_2.n;

                    t.i_2 spacing = t.k_2.g((float) 8);
                    l0.n_2 companion_module = l0.n_2.a;

                    t.A0_2 rowPolicy = t.z0_2.a(spacing, verticalAlignment, composer, 54);
                    int compositeKeyHash = Long.hashCode(composerImpl.T);
                    V.q0_2 localMap = composerImpl.m();
                    l0.q_2 materialized = l0.a_2.c(composer, companion_module);

                    L0.f_2 nodeFactory = L0.g_2.b;
                    // After g0, the node is created through the factory when S is set and reused
                    // via q0 otherwise. The five V.r_2 calls then supply the row policy, local
                    // map, key hash and modifier before the children below are emitted.
                    composerImpl.g0();

                    if (composerImpl.S) {
                        composerImpl.l(nodeFactory);
                    } else {
                        composerImpl.q0();
                    }

                    V.r_2.F(composer, rowPolicy, L0.g_2.f);
                    V.r_2.F(composer, localMap, L0.g_2.e);

                    V.r_2.F(composer, compositeKeyHash, L0.g_2.g);
                    V.r_2.B(composer, L0.g_2.h);
                    V.r_2.F(composer, materialized, L0.g_2.d);

                    TextLinesLimit limits = ContactHeaderKt.layoutLimits(composer);

                    Group group = this.group;

                    String string = group.getName();
                    a1.k_2 fontWeight = a1.k_2.h;
                    long j = LayoutDimens.textSize;

                    float f = 1;
                    if (1.0f <= 0.0f) {
                        u.a_2.a("invalid weight; must be greater than zero");
                    }

                    R.S4_2.b(string, M0.M.w(new t.j0_2(f, false), "group.row.name"), 0L, j, null, fontWeight, null, 0L, null, 0L, limits.overflow, false, limits.maxLines, 0, null, composer, 1597440, 0, 241580);
                    // Opens a keyed group around the optional badge. The q(false) below follows
                    // it, and q(true) follows the node opened with g0, so the badge's presence
                    // does not change what surrounds it.
                    composerImpl.c0(1584362161);

                    if (group.getMode() == GroupMode.HUNTING) {
                        String hunting = StringResources.localized("Hunting", composer);

                        float cornerRadius = 8;

                        // Both the badge border and its text are derived from
                        // InviteCard.badgeColor. The border has corner radius 8 and padding 6 by
                        // 2, and the text size is 10.
                        l0.q_2 border = o.z_2.e(companion_module, s0.s_2.b(0.1F, InviteCard.badgeColor), z.e_2.b(cornerRadius));

                        long fontSize = a.a_2.z(10);
                        R.S4_2.b(hunting, t.d_2.y(border, 6, 2), InviteCard.badgeColor, fontSize, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24960, 0, 262120);
                    }

                    composerImpl.q(false);
                    composerImpl.q(true);

                } else {
                    composerImpl.W();
                }

                return X3.p_2.a;

            default:

                V.l_2 composer1 = (V.l_2) o1;

                if ((((Number) o2).intValue() & 3) != 2 || !((V.J_2) composer1).F()) {
                    // Only the word is localized and the count is concatenated as is, so a group
                    // with 12 members shows "12 " followed by the localized "members". The text
                    // color is read from the theme through themeKey.
                    String str = this.group.getMemberCount() + " " + StringResources.localized("members", composer1);
                    V.a1_2 themeKey = R.c0_2.a;

                    R.S4_2.b(str, null, ((R.b0_2) ((V.J_2) composer1).k(themeKey)).s, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer1, 0, 0, 262138);

                } else {
                    ((V.J_2) composer1).W();
                }

                return X3.p_2.a;

        }
    }
}
