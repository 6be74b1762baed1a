/*
 * Holds eight small icon or label bodies, chosen by variant, each driven by one boolean, active.
 * Variants 0, 1, 4 and the default branch show an R.a3_2 element while active is true and an icon
 * otherwise. Variant 2 switches text between "Remove Admin" and "Set as Admin", and variant 3
 * switches between two icons. Variant 5 changes the tint of a Save icon, and variant 6 passes
 * active straight to R.H0.a. Every variant first applies the same skip check to the second
 * argument and calls only W() when it holds.
 */
package app.quabedex.ui;

import i18n.Localization;
import theme.ButtonColorDefaults;

public final class IconLabelLambda implements l4.e_2 {
    public final int variant;
    public final boolean active;

    public IconLabelLambda(boolean z, int i) {
        this.variant = i;
        this.active = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // These values are read once and shared by all branches; any variant outside 0 to 6 falls
        // to the default branch.
        l0.n_2 companion = l0.n_2.a;
        X3.p_2 unitValue = X3.p_2.a;
        boolean z = this.active;
        switch (this.variant) {
            case 0:
                V.l_2 composer = (V.l_2) obj;
                // Body runs unless the low two bits of the second argument are 2 and F() is true.
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer).F()) {
                    if (z) {
                        V.J_2 composerImpl = (V.J_2) composer;
                        // Every branch below opens a c0 key of its own and closes it with q(false)
                        // before returning, so each state is kept distinct.
                        composerImpl.c0(-397141140);
                        // R.a3_2 is sized 22 here, while the Find Me icon below is sized 28, so
                        // the footprint changes when active flips.
                        R.a3_2.a(t.l0_2.k(companion, 22), s0.s_2.d, 2, 0L, 0, 0.0F, composerImpl, 438, 56);
                        composerImpl.q(false);
                    } else {
                        V.J_2 composerImpl2 = (V.J_2) composer;
                        composerImpl2.c0(-397137730);
                        // The icon from N4.l_2.w() carries the translated "Find Me" as its
                        // description.
                        R.j1_2.a(N4.l_2.w(), Localization.translate("Find Me", composerImpl2), t.l0_2.k(companion, 28), 0L, composerImpl2, 384, 8);
                        composerImpl2.q(false);
                    }
                } else {
                    ((V.J_2) composer).W();
                }
                return unitValue;
            case 1:
                V.l_2 composer2 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer2).F()) {
                    if (z) {
                        V.J_2 composerImpl3 = (V.J_2) composer2;
                        composerImpl3.c0(-1717247837);
                        // Passes 0L as the color, where variants 0 and 4 pass s0.s_2.d.
                        R.a3_2.a(t.l0_2.k(companion, 20), 0L, 2, 0L, 0, 0.0F, composerImpl3, 390, 58);
                        composerImpl3.q(false);
                    } else {
                        V.J_2 composerImpl4 = (V.J_2) composer2;
                        composerImpl4.c0(-1717244995);
                        // The Q2.c_2.F() icon gets the translated "Verify encryption code" as
                        // description and no size modifier.
                        R.j1_2.a(Q2.c_2.F(), Localization.translate("Verify encryption code", composerImpl4), null, 0L, composerImpl4, 0, 12);
                        composerImpl4.q(false);
                    }
                } else {
                    ((V.J_2) composer2).W();
                }
                return unitValue;
            case 2:
                V.l_2 composer3 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer3).F()) {
                    // Both strings go through Localization.translate, so the label shown depends
                    // on active and on the current translation.
                    R.J4_2.b(Localization.translate(z ? "Remove Admin" : "Set as Admin", composer3), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer3, 0, 0, 262142);
                } else {
                    ((V.J_2) composer3).W();
                }
                return unitValue;
            case 3:
                V.l_2 composer4 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer4).F()) {
                    y0.f_2 icon;
                    // active true uses the icon from x3.b_2.F(); false uses the icon held in
                    // Q2.c_2.d.
                    if (z) {
                        icon = x3.b_2.F();
                    } else {
                        // The admin icon is built on first use and cached afterwards.
                        icon = Q2.c_2.d;
                        if (icon == null) {
                            // All four dimensions are 24, and the builder is named
                            // Filled.AdminPanelSettings.
                            y0.e_2 builder = new y0.e_2("Filled.AdminPanelSettings", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                            int fillType = y0.G_2.a;
                            long fillColor;
                            // Both paths use the same fill color s0.s_2.b, read once into
                            // fillColor.
                            s0.P fill = new s0.P(fillColor = s0.s_2.b);
                            F4.n_2 path = B3.l_2.d(17.0F, 11.0F);
                            path.e(0.34F, 0.0F, 0.67F, 0.04F, 1.0F, 0.09F);
                            path.n(6.27F);
                            path.h(10.5F, 3.0F);
                            path.h(3.0F, 6.27F);
                            path.o(4.91F);
                            path.e(0.0F, 4.54F, 3.2F, 8.79F, 7.5F, 9.82F);
                            path.e(0.55F, -0.13F, 1.08F, -0.32F, 1.6F, -0.55F);
                            path.d(11.41F, 19.47F, 11.0F, 18.28F, 11.0F, 17.0F);
                            path.d(11.0F, 13.69F, 13.69F, 11.0F, 17.0F, 11.0F);
                            path.c();
                            // Each path is ended with c() and added to the builder with its own
                            // fill before the second path starts.
                            y0.e_2.a(builder, path.a, 0, fill);
                            s0.P fill2 = new s0.P(fillColor);
                            F4.n_2 path2 = B3.l_2.d(17.0F, 13.0F);
                            path2.e(-2.21F, 0.0F, -4.0F, 1.79F, -4.0F, 4.0F);
                            path2.e(0.0F, 2.21F, 1.79F, 4.0F, 4.0F, 4.0F);
                            path2.l(4.0F, -1.79F, 4.0F, -4.0F);
                            path2.d(21.0F, 14.79F, 19.21F, 13.0F, 17.0F, 13.0F);
                            path2.c();
                            path2.j(17.0F, 14.38F);
                            path2.e(0.62F, 0.0F, 1.12F, 0.51F, 1.12F, 1.12F);
                            path2.l(-0.51F, 1.12F, -1.12F, 1.12F);
                            path2.l(-1.12F, -0.51F, -1.12F, -1.12F);
                            path2.k(16.38F, 14.38F, 17.0F, 14.38F);
                            path2.c();
                            path2.j(17.0F, 19.75F);
                            path2.e(-0.93F, 0.0F, -1.74F, -0.46F, -2.24F, -1.17F);
                            path2.e(0.05F, -0.72F, 1.51F, -1.08F, 2.24F, -1.08F);
                            path2.l(2.19F, 0.36F, 2.24F, 1.08F);
                            path2.d(18.74F, 19.29F, 17.93F, 19.75F, 17.0F, 19.75F);
                            path2.c();
                            y0.e_2.a(builder, path2.a, 0, fill2);
                            // b() turns the builder into the icon, and the result is stored back
                            // in Q2.c_2.d, so the null check above fails on later calls and the
                            // paths are not rebuilt.
                            icon = builder.b();
                            Q2.c_2.d = icon;
                        }
                    }
                    // Neither icon in this variant gets a description.
                    R.j1_2.a(icon, null, null, 0L, composer4, 48, 12);
                } else {
                    ((V.J_2) composer4).W();
                }
                return unitValue;
            case 4:
                V.l_2 composer5 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer5).F()) {
                    if (z) {
                        V.J_2 composerImpl5 = (V.J_2) composer5;
                        composerImpl5.c0(-900259314);
                        long indicatorColor = s0.s_2.d;
                        // R.a3_2 here is sized 20, in s0.s_2.d, while the Search icon below is
                        // sized 24.
                        R.a3_2.a(t.l0_2.k(companion, 20), indicatorColor, 2, 0L, 0, 0.0F, composerImpl5, 438, 56);
                        composerImpl5.q(false);
                    } else {
                        V.J_2 composerImpl6 = (V.J_2) composer5;
                        composerImpl6.c0(-900021978);
                        // The X2.c_2.H() icon carries the translated "Search" as its description.
                        R.j1_2.a(X2.c_2.H(), Localization.translate("Search", composerImpl6), t.l0_2.k(companion, 24), 0L, composerImpl6, 384, 8);
                        composerImpl6.q(false);
                    }
                } else {
                    ((V.J_2) composer5).W();
                }
                return unitValue;
            case 5:
                V.l_2 composer6 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer6).F()) {
                    y0.f_2 saveIcon = N4.l_2.s();
                    String saveLabel = Localization.translate("Save", composer6);
                    V.J_2 composerImpl7 = (V.J_2) composer6;
                    composerImpl7.c0(-366406524);
                    // Tint is ButtonColorDefaults.accentColor when active is true and otherwise
                    // the scheme's s color. The scheme is read through k inside its own c0 key,
                    // and that key closes before the icon is drawn.
                    long tint = z ? ButtonColorDefaults.accentColor : ((R.b0_2) composerImpl7.k(R.c0_2.a)).s;
                    composerImpl7.q(false);
                    R.j1_2.a(saveIcon, saveLabel, null, tint, composerImpl7, 0, 4);
                } else {
                    ((V.J_2) composer6).W();
                }
                return unitValue;
            case 6:
                V.l_2 composer7 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer7).F()) {
                    // active is passed through unchanged as the first argument.
                    R.H0.a.a(z, null, composer7, 0);
                } else {
                    ((V.J_2) composer7).W();
                }
                return unitValue;
            default:
                V.l_2 composer8 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer8).F()) {
                    if (z) {
                        V.J_2 composerImpl8 = (V.J_2) composer8;
                        composerImpl8.c0(-1939041257);
                        R.a3_2.a(t.l0_2.k(companion, 20), 0L, 2, 0L, 0, 0.0F, composerImpl8, 390, 58);
                        composerImpl8.q(false);
                    } else {
                        V.J_2 composerImpl9 = (V.J_2) composer8;
                        composerImpl9.c0(-1938787181);
                        // The default icon from Q2.c_2.x() has no description and is tinted with
                        // the scheme's s color.
                        R.j1_2.a(Q2.c_2.x(), null, null, ((R.b0_2) composerImpl9.k(R.c0_2.a)).s, composerImpl9, 48, 4);
                        composerImpl9.q(false);
                    }
                } else {
                    ((V.J_2) composer8).W();
                }
                return unitValue;
        }
    }
}
