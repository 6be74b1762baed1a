/*
 * Provides composable content for a set of screen buttons and labels whose look depends on whether
 * an operation is active. The variant picks one of nine branches, 0 to 7 and default, and the
 * active flag picks the content within that branch. In most branches, active true passes a
 * progress indicator to R.Z2_2.a and false passes an icon with a label to R.j1_2.a. Variant 5
 * switches only the label text, and variant 6 switches between two icons. Each side of an if/else
 * that calls c0 is wrapped in its own c0 key and q(false).
 */
package app.quabedex.ui;

import R.S4_2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScreenActionContent implements Function2 {
    /**
     * Set at construction; values 0 to 7 select their cases and every other value runs the default
     * branch.
     */
    public final int variant;
    /**
     * Final, so switching between the active and idle look needs a new instance.
     */
    public final boolean active;

    /**
     * Arguments come in the order active, variant, the reverse of the field order.
     */
    public ScreenActionContent(boolean active, int variant) {
        this.variant = variant;
        this.active = active;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit = Unit.INSTANCE;
        l0.n_2 companion = l0.n_2.a;
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) composerArg;
                // This is the negation of the guard used in other cases: the body runs unless the
                // low two bits of the flags are 2 and F() is true, in which case only W() runs
                // below. Flags 2 with F() true skip the body; flags 3 always run it.
                if ((((Number) changedArg).intValue() & 3) != 2 || !((ComposerImpl) composer).F()) {
                    boolean active = this.active;
                    if (active) {
                        ComposerImpl composerImpl = (ComposerImpl) composer;
                        // Each side of the active test opens with c0 using its own integer and
                        // closes with q(false) before returning, so the two sides form separate
                        // blocks and each c0 stays matched.
                        composerImpl.c0(-888055121);
                        // Passes ActionButtonDimensions.progressSize through t.E0_2.k, together
                        // with s0.s_2.d and ActionButtonDimensions.progressStrokeWidth, to
                        // R.Z2_2.a.
                        R.Z2_2.a(t.E0_2.k(companion, ActionButtonDimensions.progressSize), s0.s_2.d, ActionButtonDimensions.progressStrokeWidth, 0L, 0, 0.0F, composerImpl, 438, 56);
                        composerImpl.q(false);
                    } else {
                        ComposerImpl composerImpl = (ComposerImpl) composer;
                        composerImpl.c0(-888050502);
                        // The idle state shows the x3.b_2.r() icon labelled Whiteboard at
                        // ActionButtonDimensions.iconSize.
                        R.j1_2.a(x3.b_2.r(), d2.o_2.b("Whiteboard", composerImpl), t.E0_2.k(companion, ActionButtonDimensions.iconSize), 0L, composerImpl, 384, 8);
                        composerImpl.q(false);
                    }
                    return unit;
                }
                ((ComposerImpl) composer).W();
                return unit;
            case 1:
                Composer composer2 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && ((ComposerImpl) composer2).F()) {
                    ((ComposerImpl) composer2).W();
                    return unit;
                }
                boolean active2 = this.active;
                if (active2) {
                    ComposerImpl composerImpl2 = (ComposerImpl) composer2;
                    composerImpl2.c0(-397141140);
                    // Same pattern with literal sizes: 22 for the indicator with third argument 2
                    // while active, and 28 for the Find Me icon while idle.
                    R.Z2_2.a(t.E0_2.k(companion, 22), s0.s_2.d, 2, 0L, 0, 0.0F, composerImpl2, 438, 56);
                    composerImpl2.q(false);
                } else {
                    ComposerImpl composerImpl2 = (ComposerImpl) composer2;
                    composerImpl2.c0(-397137730);
                    R.j1_2.a(x3.b_2.t(), d2.o_2.b("Find Me", composerImpl2), t.E0_2.k(companion, 28), 0L, composerImpl2, 384, 8);
                    composerImpl2.q(false);
                }
                return unit;
            case 2:
                Composer composer3 = (Composer) composerArg;
                // Uses the negated guard form, as case 0 does.
                if ((((Number) changedArg).intValue() & 3) != 2 || !((ComposerImpl) composer3).F()) {
                    boolean active3 = this.active;
                    if (active3) {
                        ComposerImpl composerImpl3 = (ComposerImpl) composer3;
                        composerImpl3.c0(746834598);
                        // While active, the x3.b_2.q() icon labelled Cancel is tinted with the s
                        // field of the R.b0_2 read through k.
                        R.j1_2.a(x3.b_2.q(), d2.o_2.b("Cancel", composerImpl3), null, ((R.b0_2) composerImpl3.k(R.c0_2.a)).s, composerImpl3, 0, 4);
                        composerImpl3.q(false);
                    } else {
                        ComposerImpl composerImpl3 = (ComposerImpl) composer3;
                        composerImpl3.c0(746838911);
                        // While idle, the N4.l_2.n() icon labelled Add Contact takes its tint from
                        // b2.a_2.a.
                        R.j1_2.a(N4.l_2.n(), d2.o_2.b("Add Contact", composerImpl3), null, b2.a_2.a, composerImpl3, 3072, 4);
                        composerImpl3.q(false);
                    }
                    return unit;
                }
                ((ComposerImpl) composer3).W();
                return unit;
            case 3:
                Composer composer4 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && ((ComposerImpl) composer4).F()) {
                    ((ComposerImpl) composer4).W();
                    return unit;
                }
                boolean active4 = this.active;
                if (active4) {
                    ComposerImpl composerImpl4 = (ComposerImpl) composer4;
                    composerImpl4.c0(-969496140);
                    // The indicator has size 20; the idle icon below passes null and 0L for the
                    // modifier and the color.
                    R.Z2_2.a(t.E0_2.k(companion, 20), s0.s_2.d, 2, 0L, 0, 0.0F, composerImpl4, 438, 56);
                    composerImpl4.q(false);
                } else {
                    ComposerImpl composerImpl4 = (ComposerImpl) composer4;
                    composerImpl4.c0(-969493147);
                    R.j1_2.a(Q2.c_2.u(), d2.o_2.b("Search User", composerImpl4), null, 0L, composerImpl4, 0, 12);
                    composerImpl4.q(false);
                }
                return unit;
            case 4:
                Composer composer5 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && ((ComposerImpl) composer5).F()) {
                    ((ComposerImpl) composer5).W();
                    return unit;
                }
                boolean active5 = this.active;
                if (active5) {
                    ComposerImpl composerImpl5 = (ComposerImpl) composer5;
                    composerImpl5.c0(-1717247837);
                    // Passes 0L instead of s0.s_2.d as the indicator color, with flags 390 and 58
                    // in place of 438 and 56; the default branch repeats this form.
                    R.Z2_2.a(t.E0_2.k(companion, 20), 0L, 2, 0L, 0, 0.0F, composerImpl5, 390, 58);
                    composerImpl5.q(false);
                } else {
                    ComposerImpl composerImpl5 = (ComposerImpl) composer5;
                    composerImpl5.c0(-1717244995);
                    // The idle label is Verify encryption code, shown with the N4.l_2.w() icon.
                    R.j1_2.a(N4.l_2.w(), d2.o_2.b("Verify encryption code", composerImpl5), null, 0L, composerImpl5, 0, 12);
                    composerImpl5.q(false);
                }
                return unit;
            case 5:
                Composer composer6 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && ((ComposerImpl) composer6).F()) {
                    ((ComposerImpl) composer6).W();
                    return unit;
                }
                // Only the label flips with active: true gives Remove Admin and false gives Set as
                // Admin; no indicator is shown in this case.
                String label = d2.o_2.b(this.active ? "Remove Admin" : "Set as Admin", composer6);
                S4_2.b(label, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer6, 0, 0, 262142);
                return unit;
            case 6:
                Composer composer7 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && ((ComposerImpl) composer7).F()) {
                    ((ComposerImpl) composer7).W();
                    return unit;
                }
                boolean active6 = this.active;
                // Unlike the other cases, only the icon changes here; both sides reach the same
                // call below with no label.
                y0.f_2 icon;
                if (active6) {
                    // Active shows X2.c_2.y(); no c0 block is opened in this case.
                    icon = X2.c_2.y();
                } else {
                    icon = Q2.c_2.d;
                    // Builds the Filled.AdminPanelSettings icon once and caches it
                    if (icon == null) {
                        // Both paths use the same fillColor, but each gets its own s0.P instance.
                        // Each path is added to the builder in turn, first path and then path2.
                        y0.e_2 builder = new y0.e_2("Filled.AdminPanelSettings", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        int defaultFillType = y0.G_2.a;
                        long fillColor = s0.s_2.b;
                        s0.P p = new s0.P(fillColor);
                        F4.n_2 path = B3.l_2.d(17.0f, 11.0f);
                        path.e(0.34f, 0.0f, 0.67f, 0.04f, 1.0f, 0.09f);
                        path.n(6.27f);
                        path.h(10.5f, 3.0f);
                        path.h(3.0f, 6.27f);
                        path.o(4.91f);
                        path.e(0.0f, 4.54f, 3.2f, 8.79f, 7.5f, 9.82f);
                        path.e(0.55f, -0.13f, 1.08f, -0.32f, 1.6f, -0.55f);
                        path.d(11.41f, 19.47f, 11.0f, 18.28f, 11.0f, 17.0f);
                        path.d(11.0f, 13.69f, 13.69f, 11.0f, 17.0f, 11.0f);
                        path.c();
                        y0.e_2.a(builder, path.a, 0, p);
                        s0.P p2 = new s0.P(fillColor);
                        F4.n_2 path2 = B3.l_2.d(17.0f, 13.0f);
                        path2.e(-2.21f, 0.0f, -4.0f, 1.79f, -4.0f, 4.0f);
                        path2.e(0.0f, 2.21f, 1.79f, 4.0f, 4.0f, 4.0f);
                        path2.l(4.0f, -1.79f, 4.0f, -4.0f);
                        path2.d(21.0f, 14.79f, 19.21f, 13.0f, 17.0f, 13.0f);
                        path2.c();
                        path2.j(17.0f, 14.38f);
                        path2.e(0.62f, 0.0f, 1.12f, 0.51f, 1.12f, 1.12f);
                        path2.l(-0.51f, 1.12f, -1.12f, 1.12f);
                        path2.l(-1.12f, -0.51f, -1.12f, -1.12f);
                        path2.k(16.38f, 14.38f, 17.0f, 14.38f);
                        path2.c();
                        path2.j(17.0f, 19.75f);
                        path2.e(-0.93f, 0.0f, -1.74f, -0.46f, -2.24f, -1.17f);
                        path2.e(0.05f, -0.72f, 1.51f, -1.08f, 2.24f, -1.08f);
                        path2.l(2.19f, 0.36f, 2.24f, 1.08f);
                        path2.d(18.74f, 19.29f, 17.93f, 19.75f, 17.0f, 19.75f);
                        path2.c();
                        y0.e_2.a(builder, path2.a, 0, p2);
                        // Stored in Q2.c_2.d, the field read at the start of this branch;
                        // X2.c_2.y() in the active branch is not cached here.
                        icon = builder.b();
                        Q2.c_2.d = icon;
                    }
                }
                // Called after the if/else, so both icons share the same null modifier, 0L color
                // and flags 48 and 12.
                R.j1_2.a(icon, null, null, 0L, composer7, 48, 12);
                return unit;
            case 7:
                Composer composer8 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && ((ComposerImpl) composer8).F()) {
                    ((ComposerImpl) composer8).W();
                    return unit;
                }
                boolean active7 = this.active;
                if (active7) {
                    ComposerImpl composerImpl6 = (ComposerImpl) composer8;
                    composerImpl6.c0(-900259314);
                    long indicatorColor = s0.s_2.d;
                    // The active indicator has size 20, uses s0.s_2.d and has third argument 2.
                    R.Z2_2.a(t.E0_2.k(companion, 20), indicatorColor, 2, 0L, 0, 0.0F, composerImpl6, 438, 56);
                    composerImpl6.q(false);
                } else {
                    ComposerImpl composerImpl7 = (ComposerImpl) composer8;
                    composerImpl7.c0(-900021978);
                    // The idle state shows the Q2.c_2.u() icon, the same one as case 3, labelled
                    // Search at size 24.
                    R.j1_2.a(Q2.c_2.u(), d2.o_2.b("Search", composerImpl7), t.E0_2.k(companion, 24), 0L, composerImpl7, 384, 8);
                    composerImpl7.q(false);
                }
                return unit;
            default:
                Composer composer9 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && ((ComposerImpl) composer9).F()) {
                    ((ComposerImpl) composer9).W();
                    return unit;
                }
                boolean active8 = this.active;
                if (active8) {
                    ComposerImpl composerImpl8 = (ComposerImpl) composer9;
                    composerImpl8.c0(1952177972);
                    // The default branch covers every variant above 7; while active it passes the
                    // same 0L-colored indicator form as case 4.
                    R.Z2_2.a(t.E0_2.k(companion, 20), 0L, 2, 0L, 0, 0.0F, composerImpl8, 390, 58);
                    composerImpl8.q(false);
                } else {
                    ComposerImpl composerImpl8 = (ComposerImpl) composer9;
                    composerImpl8.c0(1952432048);
                    // The idle state passes R2.c_2.o() with no label, tinted with the s field of
                    // the R.b0_2.
                    R.j1_2.a(R2.c_2.o(), null, null, ((R.b0_2) composerImpl8.k(R.c0_2.a)).s, composerImpl8, 48, 4);
                    composerImpl8.q(false);
                }
                return unit;
        }
    }
}
