/*
 * Draws parts of a group row from one stored Group, chosen by variant. Variant 0 builds a layout
 * node with 8-unit spacing that holds the group name. When the group's mode is HUNTING, it adds a
 * translated "Hunting" label on a rounded background tinted from warningColor. Any other variant
 * shows the member count followed by the translated word "members", in the color scheme's s color.
 */
package app.quabedex.ui;

import app.exit.Dimens;
import app.quabedex.models.Group;
import app.quabedex.models.GroupMode;
import i18n.Localization;

public final class GroupContentLambda implements l4.e_2 {
    public final int variant;
    public final Group group;

    public GroupContentLambda(Group group, int i) {
        this.variant = i;
        this.group = group;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        X3.p_2 unitValue = X3.p_2.a;
        Group group = this.group;
        switch (this.variant) {
            case 0:
                V.l_2 composer = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer).F()) {
                    l0.h_2 alignment = l0.b_2.n;
                    // f is used twice: as the spacing given to t.j_2.g and as the corner size of
                    // the Hunting label's background.
                    float f = 8;
                    t.h_2 arrangement = t.j_2.g(f);
                    l0.n_2 companion = l0.n_2.a;
                    t.h0_2 measurePolicy = t.g0_2.a(arrangement, alignment, composer, 54);
                    V.J_2 composerImpl = (V.J_2) composer;
                    // The hash of composerImpl.T and the local map from m() are read here, before
                    // the node is opened, and are written into it below.
                    int hashCode = Long.hashCode(composerImpl.T);
                    V.q0_2 localMap = composerImpl.m();
                    l0.q_2 modifier = l0.a_2.c(composer, companion);
                    L0.f_2 constructor = L0.g_2.b;
                    composerImpl.g0();
                    // When S is true the node is created through l(constructor); otherwise q0() is
                    // called instead.
                    if (composerImpl.S) {
                        composerImpl.l(constructor);
                    } else {
                        composerImpl.q0();
                    }
                    // The measure policy, local map, hash and modifier each go into the node
                    // through F under their own L0.g_2 key. B runs for key h between the hash and
                    // the modifier.
                    V.r_2.F(composer, measurePolicy, L0.g_2.f);
                    V.r_2.F(composer, localMap, L0.g_2.e);
                    V.r_2.F(composer, hashCode, L0.g_2.g);
                    V.r_2.B(composer, L0.g_2.h);
                    V.r_2.F(composer, modifier, L0.g_2.d);
                    String name = group.getName();
                    a1.k_2 fontWeight = a1.k_2.h;
                    long fontSize = Dimens.defaultDuration;
                    if (!(1.0F > 0.0)) {
                        u.a_2.a("invalid weight; must be greater than zero");
                    }
                    // Name text uses font weight a1.k_2.h and size Dimens.defaultDuration, plus a
                    // t.T_2 weight of 1.0F, so it takes up the space left beside the label.
                    R.J4_2.b(name, new t.T_2(1.0F, false), 0L, fontSize, null, fontWeight, null, 0L, null, 0L, 2, false, 1, 0, null, composer, 1597440, 24960, 241580);
                    // The HUNTING check runs inside this c0 key. q(false) below closes it, and
                    // q(true) then pairs with the earlier g0; both closes must stay in this order.
                    composerImpl.c0(1584357233);
                    if (group.getMode() == GroupMode.HUNTING) {
                        String hunting = Localization.translate("Hunting", composer);
                        long huntingFontSize = F2.a_2.x(10);
                        long warningColor = GroupScreensKt.warningColor;
                        // Text and background share warningColor; the background applies
                        // s0.s_2.b(0.1F, …) to it, and the text size comes from F2.a_2.x(10).
                        R.J4_2.b(hunting, t.c_2.q(o.z_2.e(companion, s0.s_2.b(0.1F, warningColor), z.e_2.b(f)), 6, 2), warningColor, huntingFontSize, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24960, 0, 262120);
                    }
                    composerImpl.q(false);
                    composerImpl.q(true);
                    return unitValue;
                }
                ((V.J_2) composer).W();
                return unitValue;
            default:
                V.l_2 composer2 = (V.l_2) obj;
                // This is the same skip test as variant 0, written as nested ifs: W() and return
                // when the bits equal 2 and F() is true.
                if ((((Number) obj2).intValue() & 3) == 2) {
                    V.J_2 skippingComposer = (V.J_2) composer2;
                    if (skippingComposer.F()) {
                        skippingComposer.W();
                        return unitValue;
                    }
                }
                // For example, a member count of 3 gives "3 " followed by the translation of
                // "members".
                String memberText = group.getMemberCount() + " " + Localization.translate("members", composer2);
                V.a1_2 colorSchemeLocal = R.c0_2.a;
                V.J_2 composerImpl2 = (V.J_2) composer2;
                AlertDialogText: {
                }
                // Color is the s field of the scheme read through k(R.c0_2.a); all other styling
                // arguments are left at their passed defaults.
                R.J4_2.b(memberText, null, ((R.b0_2) composerImpl2.k(colorSchemeLocal)).s, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl2, 0, 0, 262138);
                return unitValue;
        }
    }
}
