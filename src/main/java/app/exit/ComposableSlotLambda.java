/*
 * Draws one of several fixed pieces of UI content, chosen by index when invoke runs. Nine shared
 * instances cover indices 0 through 8. Index 8 has no case, so it falls to default and draws
 * nothing. Each call first checks the change flags for an early exit. It then runs one branch and
 * returns the shared result X3.p_2.a.
 */
package app.exit;

import R.J4_2;
import app.feedback.Haptics;

/**
 * Composable content lambdas shared as singletons; {@link #index} selects the body that runs.
 */
public final class ComposableSlotLambda implements l4.e_2 {

    public static final ComposableSlotLambda nicknameDialog = new ComposableSlotLambda(1);
    public static final ComposableSlotLambda messageInputDialog = new ComposableSlotLambda(4);
    public static final ComposableSlotLambda emptyContent = new ComposableSlotLambda(0);
    public static final ComposableSlotLambda reasonDialog = new ComposableSlotLambda(5);
    public static final ComposableSlotLambda transportSheetContent = new ComposableSlotLambda(7);
    public static final ComposableSlotLambda dismissButton = new ComposableSlotLambda(3);
    public static final ComposableSlotLambda fallbackContent = new ComposableSlotLambda(8);
    public static final ComposableSlotLambda removeIcon = new ComposableSlotLambda(6);
    public static final ComposableSlotLambda editNicknameDialog = new ComposableSlotLambda(2);

    /**
     * This value selects the switch branch in invoke and is never changed after construction.
     */
    public final int index;

    public ComposableSlotLambda(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object change) {
        // Every branch that builds a modifier starts from this base value.
        l0.n_2 modifier = l0.n_2.a;
        V.l_2 c = (V.l_2) composer;
        // The second argument must be a Number. Any other type fails here with a
        // ClassCastException.
        int flags = ((Number) change).intValue();
        // When the low two bits equal 2 and F() returns true, W() is called and invoke returns
        // without running any branch. With any other bit pattern, the branch always runs.
        if ((flags & 3) == 2) {
            V.J_2 skippingComposer = (V.J_2) c;
            if (skippingComposer.F()) {
                skippingComposer.W();
                return X3.p_2.a;
            }
        }

        switch (index) {
            case 0: {
                // Draws the icon returned by N4.d_2.s() with a null description. The base modifier
                // is passed through t.l0_2.k together with AlertButtonKt.ButtonPadding.
                R.j1_2.a(N4.d_2.s(), null, t.l0_2.k(modifier, AlertButtonKt.ButtonPadding), 0L, c, 432, 8);
                return X3.p_2.a;
            }

            case 4: {
                // Cases 1, 2, 4 and 5 make the same J4_2.b call and differ only in the key passed
                // to Haptics.localizeComposable. If the trailing arguments change in one case,
                // keep the others in step.
                J4_2.b(
                    Haptics.localizeComposable("Enter message", c),
                    null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                    c, 0, 0, 262142
                );
                return X3.p_2.a;
            }

            case 3: {
                y0.f_2 dismissIcon = n4.a_2.o();
                // The tint comes from s0.s_2.b applied to 0.8F and s0.s_2.d. The result is passed
                // with the "Dismiss" description and the literal 16.
                long tint = s0.s_2.b(0.8F, s0.s_2.d);
                R.j1_2.a(dismissIcon, "Dismiss", t.l0_2.k(modifier, 16), tint, c, 3504, 0);
                return X3.p_2.a;
            }

            case 7: {
                J0.Q_2 measurePolicy = t.n_2.d(l0.b_2.h, false);
                V.J_2 impl = (V.J_2) c;
                // The hash of impl.T is taken here and passed to V.r_2.F with key L0.g_2.g.
                int hashCode = Long.hashCode(impl.T);
                V.q0_2 recomposeScope = impl.m();
                l0.q_2 materializeModifier = l0.a_2.c(c, modifier);

                L0.h_2.a.getClass();
                L0.f_2 constructor = L0.g_2.b;

                // g0 opens a sequence that ends with q(true). The five keyed setter calls and the
                // icon are emitted in between, so that order must be kept.
                impl.g0();
                // When impl.S is true, the node is built from L0.g_2.b. Otherwise q0 is called
                // instead.
                if (impl.S) {
                    impl.l(constructor);
                } else {
                    impl.q0();
                }
                V.r_2.F(c, measurePolicy, L0.g_2.f);
                V.r_2.F(c, recomposeScope, L0.g_2.e);
                V.r_2.F(c, hashCode, L0.g_2.g);
                V.r_2.B(c, L0.g_2.h);
                V.r_2.F(c, materializeModifier, L0.g_2.d);

                y0.f_2 icon = Q2.c_2.C();
                l0.q_2 padded = t.l0_2.k(modifier, UnreadableContent.mediumSpacing);
                V.a1_2 buttonStyleLocal = R.c0_2.a;
                // Reads the value under R.c0_2.a, casts it to R.b0_2 and takes its s field as the
                // icon color. Case 6 reads field w of the same value.
                long contentColor = ((R.b0_2) ((V.J_2) c).k(buttonStyleLocal)).s;
                R.j1_2.a(icon, null, padded, contentColor, c, 432, 0);

                impl.q(true);
                return X3.p_2.a;
            }

            case 6: {
                // Builds the outlined remove-circle vector once and caches it.
                y0.f_2 icon = R2.c_2.j;
                // The vector is built only when the static cache R2.c_2.j is still null. Later
                // calls reuse the stored instance. The path is drawn on a 24 by 24 viewport and
                // closes three subpaths, one at each c().
                if (icon == null) {
                    y0.e_2 builder = new y0.e_2("Outlined.RemoveCircleOutline", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0,
                            false, 96);
                    int fillType = y0.G_2.a;
                    s0.P fill = new s0.P(s0.s_2.b);
                    F4.n_2 path = new F4.n_2(1);
                    path.j(7.0F, 11.0F);
                    path.o(2.0F);
                    path.g(10.0F);
                    path.o(-2.0F);
                    path.h(7.0F, 11.0F);
                    path.c();
                    path.j(12.0F, 2.0F);
                    path.d(6.48F, 2.0F, 2.0F, 6.48F, 2.0F, 12.0F);
                    path.l(4.48F, 10.0F, 10.0F, 10.0F);
                    path.l(10.0F, -4.48F, 10.0F, -10.0F);
                    path.k(17.52F, 2.0F, 12.0F, 2.0F);
                    path.c();
                    path.j(12.0F, 20.0F);
                    path.e(-4.41F, 0.0F, -8.0F, -3.59F, -8.0F, -8.0F);
                    path.l(3.59F, -8.0F, 8.0F, -8.0F);
                    path.l(8.0F, 3.59F, 8.0F, 8.0F);
                    path.l(-3.59F, 8.0F, -8.0F, 8.0F);
                    path.c();
                    y0.e_2.a(builder, path.a, 0, fill);
                    icon = builder.b();
                    R2.c_2.j = icon;
                }
                String label = Haptics.localizeComposable("Remove", c);
                V.a1_2 colorSchemeLocal = R.c0_2.a;
                V.J_2 impl = (V.J_2) c;
                // Passing impl here is the same as passing c, since impl is just c after a cast.
                R.j1_2.a(icon, label, null, ((R.b0_2) impl.k(colorSchemeLocal)).w, impl, 0, 4);
                return X3.p_2.a;
            }

            case 1: {
                J4_2.b(Haptics.localizeComposable("Nickname", c), null, 0L, 0L, null, null, null, 0L, null, 0L, 0,
                        false, 0, 0, null, c, 0, 0, 262142);
                return X3.p_2.a;
            }

            case 2: {
                J4_2.b(Haptics.localizeComposable("Edit Nickname", c), null, 0L, 0L, null, null, null, 0L, null, 0L,
                        0, false, 0, 0, null, c, 0, 0, 262142);
                return X3.p_2.a;
            }

            case 5: {
                J4_2.b(Haptics.localizeComposable("Reason", c), null, 0L, 0L, null, null, null, 0L, null, 0L, 0,
                        false, 0, 0, null, c, 0, 0, 262142);
                return X3.p_2.a;
            }

            default:
                return X3.p_2.a;
        }
    }
}
