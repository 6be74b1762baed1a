/*
 * Supplies ten fixed pieces of composable content, each a shared DialogContent instance told apart
 * by its variant number. invoke casts its arguments to the Composer and the changed flags, then
 * switches on variant to emit one icon, label text or box; every case returns Unit. Several cases
 * read a color from an R.b0_2 looked up through ComposerImpl.k with R.c0_2.a. Case 5 keeps its
 * built icon in the static field R2.c_2.k so later calls reuse it.
 */
package app.quabedex.ui;

import R.S4_2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DialogContent implements Function2 {
    /**
     * Each instance is a singleton for its variant; the names map to cases 0 through 9, and
     * defaultDialog (9) reaches the default branch.
     */
    public static final DialogContent shareDialog = new DialogContent(0);
    public static final DialogContent cancelDialog = new DialogContent(1);
    public static final DialogContent dismissDialog = new DialogContent(2);
    public static final DialogContent messageDialog = new DialogContent(3);
    public static final DialogContent reasonDialog = new DialogContent(4);
    public static final DialogContent removeDialog = new DialogContent(5);
    public static final DialogContent clearDialog = new DialogContent(6);
    public static final DialogContent confirmDialog = new DialogContent(7);
    public static final DialogContent profileDialog = new DialogContent(8);
    public static final DialogContent defaultDialog = new DialogContent(9);
    /**
     * Set at construction and never changed; any value outside 0 to 8 runs the default branch.
     */
    public final int variant;

    public DialogContent(int variant) {
        this.variant = variant;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit = Unit.INSTANCE;
        l0.n_2 companion = l0.n_2.a;
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) composerArg;
                // Every case shares this guard: when the low two bits of the changed flags equal 2
                // and the composer's F() returns true, only W() is called and nothing else is
                // emitted. For example a flags value of 6 has low bits 2 and can take this path,
                // while 7 has low bits 3 and always runs the body.
                if ((((Number) changedArg).intValue() & 3) == 2 && ((ComposerImpl) composer).F()) {
                    ((ComposerImpl) composer).W();
                    return unit;
                }
                // Passes the N4.l_2.r() icon with no label, sized by DialogIconDimensions.iconSize
                // through t.E0_2.k.
                R.j1_2.a(N4.l_2.r(), null, t.E0_2.k(companion, DialogIconDimensions.iconSize), 0L, composer, 432, 8);
                return unit;
            case 1:
                Composer composer2 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && ((ComposerImpl) composer2).F()) {
                    ((ComposerImpl) composer2).W();
                    return unit;
                }
                // Passes the x3.b_2.q() icon with a label from d2.o_2.b and leaves the modifier
                // and the color at null and 0L.
                R.j1_2.a(x3.b_2.q(), d2.o_2.b("Cancel", composer2), null, 0L, composer2, 0, 12);
                return unit;
            case 2:
                Composer composer3 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && ((ComposerImpl) composer3).F()) {
                    ((ComposerImpl) composer3).W();
                    return unit;
                }
                y0.f_2 dismissIcon = x3.b_2.q();
                String dismissLabel = d2.o_2.b("Dismiss", composer3);
                // The tint is built by s0.s_2.b from 0.8F and s0.s_2.d, and the icon below is
                // sized to 16.
                long tint = s0.s_2.b(0.8F, s0.s_2.d);
                R.j1_2.a(dismissIcon, dismissLabel, t.E0_2.k(companion, 16), tint, composer3, 3456, 0);
                return unit;
            case 3:
                Composer composer4 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && ((ComposerImpl) composer4).F()) {
                    ((ComposerImpl) composer4).W();
                    return unit;
                }
                // Shows only the label string; every other parameter is left at null, 0, 0L or
                // false.
                S4_2.b(d2.o_2.b("Enter message", composer4), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer4, 0, 0, 262142);
                return unit;
            case 4:
                Composer composer5 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && ((ComposerImpl) composer5).F()) {
                    ((ComposerImpl) composer5).W();
                    return unit;
                }
                S4_2.b(d2.o_2.b("Reason", composer5), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer5, 0, 0, 262142);
                return unit;
            case 5:
                Composer composer6 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && ((ComposerImpl) composer6).F()) {
                    ((ComposerImpl) composer6).W();
                    return unit;
                }
                y0.f_2 removeIcon = R2.c_2.k;
                // Builds the Outlined.RemoveCircleOutline icon once and caches it
                if (removeIcon == null) {
                    // Declares a 24 by 24 canvas with a 24 by 24 viewport; the path is filled
                    // through the s0.P made from s0.s_2.b.
                    y0.e_2 builder = new y0.e_2("Outlined.RemoveCircleOutline", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                    int defaultFillType = y0.G_2.a;
                    s0.P p = new s0.P(s0.s_2.b);
                    F4.n_2 path = new F4.n_2(1);
                    path.j(7.0f, 11.0f);
                    path.o(2.0f);
                    path.g(10.0f);
                    path.o(-2.0f);
                    path.h(7.0f, 11.0f);
                    path.c();
                    path.j(12.0f, 2.0f);
                    path.d(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f);
                    path.l(4.48f, 10.0f, 10.0f, 10.0f);
                    path.l(10.0f, -4.48f, 10.0f, -10.0f);
                    path.k(17.52f, 2.0f, 12.0f, 2.0f);
                    path.c();
                    path.j(12.0f, 20.0f);
                    path.e(-4.41f, 0.0f, -8.0f, -3.59f, -8.0f, -8.0f);
                    path.l(3.59f, -8.0f, 8.0f, -8.0f);
                    path.l(8.0f, 3.59f, 8.0f, 8.0f);
                    path.l(-3.59f, 8.0f, -8.0f, 8.0f);
                    path.c();
                    // Adds the path to the builder. Only after this does b() produce the icon that
                    // is stored in R2.c_2.k, so later calls find it non-null.
                    y0.e_2.a(builder, path.a, 0, p);
                    removeIcon = builder.b();
                    R2.c_2.k = removeIcon;
                }
                String removeLabel = d2.o_2.b("Remove", composer6);
                V.a1_2 colorSchemeLocal = R.c0_2.a;
                ComposerImpl composerImpl6 = (ComposerImpl) composer6;
                // The tint is the w field of the R.b0_2 read from the composer, so it follows
                // whatever that lookup returns at this point of composition.
                R.j1_2.a(removeIcon, removeLabel, null, ((R.b0_2) composerImpl6.k(colorSchemeLocal)).w, composerImpl6, 0, 4);
                return unit;
            case 6:
                Composer composer7 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && ((ComposerImpl) composer7).F()) {
                    ((ComposerImpl) composer7).W();
                    return unit;
                }
                y0.f_2 clearIcon = n4.a_2.u();
                String clearLabel = d2.o_2.b("Clear", composer7);
                V.a1_2 colorSchemeLocal2 = R.c0_2.a;
                ComposerImpl composerImpl7 = (ComposerImpl) composer7;
                // Uses the same lookup as case 5 but tints with the s field.
                R.j1_2.a(clearIcon, clearLabel, null, ((R.b0_2) composerImpl7.k(colorSchemeLocal2)).s, composerImpl7, 0, 4);
                return unit;
            case 7:
                Composer composer8 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && ((ComposerImpl) composer8).F()) {
                    ((ComposerImpl) composer8).W();
                    return unit;
                }
                // Emits a box layout node that holds the icon
                J0.Q_2 measurePolicy = t.o_2.d(l0.b_2.h, false);
                ComposerImpl composerImpl8 = (ComposerImpl) composer8;
                // The composer's T value is hashed and then stored on the node below under
                // L0.g_2.g.
                int hashCode = Long.hashCode(composerImpl8.T);
                V.q0_2 localMap = composerImpl8.m();
                l0.q_2 materializedModifier = l0.a_2.c(composer8, companion);
                L0.f_2 nodeFactory = L0.g_2.b;
                composerImpl8.g0();
                // When S is true a new node is made with nodeFactory; otherwise q0() is called
                // instead, so the setters below apply on either path.
                if (composerImpl8.S) {
                    composerImpl8.l(nodeFactory);
                } else {
                    composerImpl8.q0();
                }
                // Writes the measure policy, the local map, the hash, the L0.g_2.h step and the
                // materialized modifier onto the node, each keyed by an L0.g_2 field.
                V.r_2.F(composer8, measurePolicy, L0.g_2.f);
                V.r_2.F(composer8, localMap, L0.g_2.e);
                V.r_2.F(composer8, hashCode, L0.g_2.g);
                V.r_2.B(composer8, L0.g_2.h);
                V.r_2.F(composer8, materializedModifier, L0.g_2.d);
                y0.f_2 boxIcon = F2.a_2.v();
                l0.q_2 iconModifier = t.E0_2.k(companion, BoxedIconDimensions.iconSize);
                V.a1_2 colorSchemeLocal3 = R.c0_2.a;
                // Passes the F2.a_2.v() icon inside the box, sized by BoxedIconDimensions.iconSize
                // and tinted with the s color.
                R.j1_2.a(boxIcon, null, iconModifier, ((R.b0_2) ((ComposerImpl) composer8).k(colorSchemeLocal3)).s, composer8, 432, 0);
                // Ends the block opened by g0(); the icon call must stay between the two so that
                // it lands inside the box.
                composerImpl8.q(true);
                return unit;
            case 8:
                Composer composer9 = (Composer) composerArg;
                // Variant 8 has no body: after the guard it returns Unit whether or not W() was
                // called, so nothing is emitted.
                if ((((Number) changedArg).intValue() & 3) == 2 && ((ComposerImpl) composer9).F()) {
                    ((ComposerImpl) composer9).W();
                }
                return unit;
            default:
                Composer composer10 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && ((ComposerImpl) composer10).F()) {
                    ((ComposerImpl) composer10).W();
                    return unit;
                }
                // Variant 9 and any other value delegate to SlotContents.DefaultContent with
                // changed flags 0.
                SlotContents.DefaultContent(composer10, 0);
                return unit;
        }
    }
}
