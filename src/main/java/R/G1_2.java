/*
 * Holds up to five captured values plus a kind selector d, and invoke branches on d to draw one of
 * three pieces of UI. Kind 0 comes from the five-argument constructor. It lays out leading, main
 * and trailing slots, and each slot gets a colour picked from the C1_2 colours by the selected
 * flag. Kind 1 passes the stored values to AlertModeSelector. Any other kind builds a row with a
 * text field and an action button. Fields f, g, h and i hold different types per kind, so each
 * branch casts them the way its constructor stored them.
 */
package R;

public final class G1_2 implements l4.e_2 {
    /**
     * Picks the branch in invoke: 0 from the five-argument constructor, otherwise the kind passed
     * to the six-argument one.
     */
    public final int d;
    public final Object f;
    public final Object g;
    public final boolean e;
    public final Object h;
    public final Object i;

    /**
     * The callback is stored in i, which branch 1 casts to l4.c_2 and the default branch to
     * l4.a_2, so the caller must pass a callback that fits the chosen kind.
     */
    public G1_2(Object first, Object second, boolean flag, Object third, X3.c_2 callback, int kind) {
        d = kind;
        f = first;
        g = second;
        e = flag;
        h = third;
        i = callback;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (d) {
            case 0:
                {
                    V.l_2 composer = (V.l_2) composerArg;
                    int changed = ((Number) changedArg).intValue();
                    // Low two bits equal to 2 turn shouldRun off: changed = 6 gives 6 & 3 = 2 and
                    // shouldRun false, while changed = 7 gives 3 and shouldRun true.
                    boolean shouldRun = (changed & 3) != 2;
                    int forceFlag = changed & 1;
                    V.J_2 composerImpl = (V.J_2) composer;
                    // When T returns false, the else path calls W and nothing below is drawn.
                    if (composerImpl.T(forceFlag, shouldRun)) {
                        boolean selected = e;
                        C1_2 colors = (C1_2) this.i;
                        l4.e_2 leading = (l4.e_2) f;
                        // A null leading slot still makes a c0/q pair, with a different key, so
                        // both paths open and close the same number of times.
                        if (leading != null) {
                            composerImpl.c0(-864613220);
                            V.w_2 leadingColorLocal = m0_2.a;
                            // Selected items use colors.b for the leading slot and others use
                            // colors.e; the main slot uses a/d and the trailing slot c/f in the
                            // same way.
                            long leadingColor = selected ? colors.b : colors.e;
                            V.r_2.a(leadingColorLocal.a(new s0.s_2(leadingColor)),
                                    f0.j_2.d(1241781204, new e_2(2, leading), composer), composer, 56);
                            composerImpl.q(false);
                        } else {
                            composerImpl.c0(-864293207);
                            composerImpl.q(false);
                        }
                        V.w_2 colorLocal = m0_2.a;
                        long contentColor = selected ? colors.a : colors.d;
                        V.u0_2 provided = colorLocal.a(new s0.s_2(contentColor));
                        l4.e_2 content = (l4.e_2) h;
                        l4.e_2 trailing = (l4.e_2) g;
                        // The main-slot lambda is given all three slots, not only content.
                        V.r_2.a(provided, f0.j_2.d(-893579015, new F1_2(leading, trailing, content, 1), composer),
                                composer, 56);
                        if (trailing != null) {
                            composerImpl.c0(-863394951);
                            long trailingColor = selected ? colors.c : colors.f;
                            V.r_2.a(colorLocal.a(new s0.s_2(trailingColor)),
                                    f0.j_2.d(-782441013, new e_2(3, trailing), composer), composer, 56);
                            composerImpl.q(false);
                        } else {
                            composerImpl.c0(-863072055);
                            composerImpl.q(false);
                        }
                    } else {
                        composerImpl.W();
                    }
                    return X3.p_2.a;
                }
            case 1:
                {
                    V.l_2 composer = (V.l_2) composerArg;
                    V.J_2 composerImpl;
                    // The cast to V.J_2 and the call to F happen only when the low two bits equal
                    // 2; W is called only if F also returns true.
                    if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = (V.J_2) composer).F()) {
                        composerImpl.W();
                    } else {
                        app.quabedex.ui.AlertModeSelector.AlertModeSelector((app.quabedex.contacts.AlertModeConfig) f, (app.quabedex.contacts.AlertModeTarget) g, e,
                                (Z1.DispatcherHolder) h, (l4.c_2) this.i, composer, 0);
                    }
                    return X3.p_2.a;
                }
            default:
                {
                    V.l_2 composer = (V.l_2) composerArg;
                    V.J_2 skipComposer;
                    if ((((Number) changedArg).intValue() & 3) == 2 && (skipComposer = (V.J_2) composer).F()) {
                        skipComposer.W();
                    } else {
                        // Row holding the text field and the action button.
                        l0.n_2 modifier = l0.n_2.a;
                        // The row fills the full width, and the same 12 is used for q's second
                        // value and for the spacing between children in rowPolicy.
                        l0.q_2 fillWidth = t.l0_2.d(modifier, 1.0F);
                        float spacing = 12;
                        l0.q_2 padded = t.c_2.q(fillWidth, 16, spacing);
                        l0.h_2 verticalAlignment = l0.b_2.n;
                        t.h0_2 rowPolicy = t.g0_2.a(t.j_2.g(spacing), verticalAlignment, composer, 54);
                        V.J_2 composerImpl = (V.J_2) composer;
                        int keyHash = Long.hashCode(composerImpl.T);
                        V.q0_2 localMap = composerImpl.m();
                        l0.q_2 materialized = l0.a_2.c(composer, padded);
                        L0.f_2 nodeFactory = L0.g_2.b;
                        // If S is true the node is made from nodeFactory through l, otherwise q0
                        // is called; the V.r_2 calls that follow then pass the policy, local map,
                        // key hash and modifier with the matching L0.g_2 fields.
                        composerImpl.g0();
                        if (composerImpl.S) {
                            composerImpl.l(nodeFactory);
                        } else {
                            composerImpl.q0();
                        }
                        V.r_2.F(composer, rowPolicy, L0.g_2.f);
                        V.r_2.F(composer, localMap, L0.g_2.e);
                        V.r_2.F(composer, keyHash, L0.g_2.g);
                        V.r_2.B(composer, L0.g_2.h);
                        V.r_2.F(composer, materialized, L0.g_2.d);
                        // The weight is the constant 1.0, so this check passes and the error call
                        // is never reached here.
                        if (!(1.0F > 0.0)) {
                            u.a_2.a("invalid weight; must be greater than zero");
                        }
                        t.T_2 weight = new t.T_2(1.0F, true);
                        f0.e_2 placeholder = app.quabedex.ui.InputFieldSingletons.placeholder;
                        f0.e_2 leadingIcon = app.quabedex.ui.InputFieldSingletons.leadingIcon;
                        String text = (String) f;
                        l4.a_2 onClear = (l4.a_2) this.i;
                        // The trailing icon captures the current text and the onClear callback
                        // stored in i.
                        f0.e_2 trailingIcon = f0.j_2.d(741769378, new Z1.ClearTextIcon(text, onClear), composer);
                        P2_2.a(text, (l4.c_2) g, weight, false, false, null, null, placeholder, leadingIcon,
                                trailingIcon, null, null, null, null, true, 0,
                                0, null, null, composer, 918552576, 12582912, 0, 8256632);
                        // The button is enabled only when q0 is false for the text and e is false;
                        // for example, e set to true disables it whatever the text.
                        boolean blank = t4.f_2.q0(text);
                        boolean busy = e;
                        boolean enabled = !blank && !busy;
                        // The background checks only the text, not busy: non-blank text gets the
                        // full accent and blank text gets s0.s_2.b(0.5F, accent), so a busy button
                        // with text keeps the full accent while disabled.
                        l0.q_2 buttonModifier = o.z_2.e(t.l0_2.k(modifier, 48),
                                !t4.f_2.q0(text) ? app.quabedex.ui.AppColors.accent : s0.s_2.b(0.5F, app.quabedex.ui.AppColors.accent),
                                b2.b_2.c);
                        g1_2 buttonColors = c3_2.s(0L, s0.s_2.d, composer, 13);
                        f0.e_2 buttonContent = f0.j_2.d(-1096010261, new app.quabedex.ui.StateIconLambda(busy, 4), composer);
                        Z1.ActionButtons.ActionIconButton((l4.a_2) h, buttonModifier, enabled, buttonColors,
                                buttonContent, composer, 196608, 16);
                        // Pairs with the g0 call made earlier in this branch.
                        composerImpl.q(true);
                    }
                    return X3.p_2.a;
                }
        }
    }

    /**
     * Kind 0 constructor: colours go into i, and leading, trailing and content go into f, g and h,
     * matching the casts in branch 0.
     */
    public G1_2(l4.e_2 leading, C1_2 colors, boolean selected, l4.e_2 trailing, l4.e_2 content) {
        d = 0;
        f = leading;
        this.i = colors;
        e = selected;
        g = trailing;
        h = content;
    }
}
