/*
 * Draws one of three banner pieces, picked by kind, with secure and detail changing what each one
 * shows. Kind 0 lays out a cached "Filled.PriorityHigh" icon beside detail as text, drawn larger
 * when secure. Kind 1 shows either the a3_2 element when secure or an icon labelled "Send". Any
 * other kind shows a localized encryption warning and, when detail is a non-null
 * ContactKeySnapshot.Valid, its key status. Every branch first returns early after impl.W() when
 * the low two bits of changed equal 2 and impl.F() is true.
 */
package app.exit;

import R.J4_2;
import R.a3_2;

import app.quabedex.security.ContactKeySnapshot;

import java.util.ArrayList;

public final class EncryptionBanner implements l4.e_2 {
    /**
     * Chooses the branch in invoke: 0, 1, or anything else.
     */
    public final int kind;
    public final boolean secure;
    /**
     * Must be a String for kinds 0 and 1, and a ContactKeySnapshot.Valid or null for any other
     * kind; otherwise the casts in invoke throw ClassCastException.
     */
    public final Object detail;

    public EncryptionBanner(boolean secure, Object detail, int kind) {
        this.kind = kind;
        this.secure = secure;
        this.detail = detail;
    }

    @Override
    public final Object invoke(Object target, Object changed) {
        X3.p_2 unit = X3.p_2.a;
        Object detailValue = detail;
        boolean secureValue = secure;
        l0.n_2 base = l0.n_2.a;
        // Used only as kind 0's second padding value when secure is false.
        int count = 3;
        switch (kind) {
            case 0:
                {
                    V.l_2 composer = (V.l_2) target;
                    // This is the skip path: when (changed & 3) == 2 and impl.F() is true, nothing
                    // is emitted. For example, changed 6 gives 6 & 3 = 2, so F decides, while
                    // changed 0 always draws.
                    if ((((Number) changed).intValue() & 3) == 2) {
                        V.J_2 impl = (V.J_2) composer;
                        if (impl.F()) {
                            impl.W();
                            return unit;
                        }
                    }
                    // Padding values are 14 and 6 when secure and 8 and 3 otherwise, applied to
                    // base through t.c_2.q.
                    l0.q_2 mod = t.c_2.q(base, secureValue ? 14 : 8, secureValue ? 6 : count);
                    l0.h_2 alignment = l0.b_2.n;
                    t.h0_2 boxScope = t.g0_2.a(t.j_2.g(4), alignment, composer, 54);
                    V.J_2 impl = (V.J_2) composer;
                    int hashCode = Long.hashCode(impl.T);
                    V.q0_2 scope = impl.m();
                    l0.q_2 modifier = l0.a_2.c(composer, mod);
                    L0.h_2.a.getClass();
                    L0.f_2 ctor = L0.g_2.b;
                    // impl.g0 opens a node that impl.q(true) closes at the end of the branch.
                    // Between them exactly one of impl.l(ctor) or impl.q0() runs, chosen by
                    // impl.S. The V.r_2 calls then attach boxScope, scope, hashCode and modifier
                    // under the L0.g_2 keys.
                    impl.g0();
                    if (impl.S) {
                        impl.l(ctor);
                    } else {
                        impl.q0();
                    }
                    V.r_2.F(composer, boxScope, L0.g_2.f);
                    V.r_2.F(composer, scope, L0.g_2.e);
                    V.r_2.F(composer, hashCode, L0.g_2.g);
                    V.r_2.B(composer, L0.g_2.h);
                    V.r_2.F(composer, modifier, L0.g_2.d);
                    y0.f_2 icon = F2.a_2.j_3;
                    // The 24 by 24 vector is built only on a call that finds F2.a_2.j_3 null. It
                    // is made from two paths, both filled with s0.s_2.b, and stored back in that
                    // field so later calls reuse it.
                    if (icon == null) {
                        y0.e_2 builder = new y0.e_2("Filled.PriorityHigh", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                        int vectorDefault = y0.G_2.a;
                        long color;
                        s0.P brush = new s0.P(color = s0.s_2.b);
                        ArrayList list = new ArrayList<>(32);
                        list.add(new y0.n_2(12.0F, 19.0F));
                        list.add(new y0.v_2(-2.0F, 0.0F));
                        list.add(new y0.r_2(2.0F, 2.0F, 0.0F, true, true, 4.0F, 0.0F));
                        list.add(new y0.r_2(2.0F, 2.0F, 0.0F, true, true, -4.0F, 0.0F));
                        y0.e_2.a(builder, list, 0, brush);
                        s0.P brush2 = new s0.P(color);
                        ArrayList list1 = new ArrayList<>(32);
                        list1.add(new y0.n_2(10.0F, 3.0F));
                        list1.add(new y0.t_2(4.0F));
                        list1.add(new y0.z_2(12.0F));
                        list1.add(new y0.t_2(-4.0F));
                        list1.add(y0.j_2.c);
                        y0.e_2.a(builder, list1, 0, brush2);
                        icon = builder.b();
                        F2.a_2.j_3 = icon;
                    }
                    long iconColor = s0.s_2.d;
                    // Icon and text share the color s0.s_2.d. Both the icon size and the text size
                    // switch between 18 when secure and 12 otherwise.
                    R.j1_2.a(icon, null, t.l0_2.k(base, secureValue ? (float) 18 : 12), iconColor, composer, 3120, 0);
                    a1.k_2 weight = a1.k_2.i;
                    long size = secureValue ? F2.a_2.x(18) : F2.a_2.x(12);
                    J4_2.b((String) detailValue, null, iconColor, size, null, weight, null, 0L, null, 0L, 2, false, 1, 0, null, composer, 1573248,
                            24960, 241578);
                    impl.q(true);
                    return unit;
                }
            case 1:
                {
                    V.l_2 composer = (V.l_2) target;
                    if ((3 & ((Number) changed).intValue()) == 2) {
                        V.J_2 impl = (V.J_2) composer;
                        if (impl.F()) {
                            impl.W();
                            return unit;
                        }
                    }
                    // Each alternative opens its own impl.c0 key and closes it with impl.q(false)
                    // before returning.
                    if (secureValue) {
                        V.J_2 impl = (V.J_2) composer;
                        impl.c0(1896562973);
                        a3_2.a(t.l0_2.k(base, 24), 0L, 0.0F, 0L, 0, 0.0F, impl, 6, 62);
                        impl.q(false);
                    } else {
                        V.J_2 impl = (V.J_2) composer;
                        impl.c0(1896671659);
                        y0.f_2 icon = a.a_2.q();
                        String label = app.feedback.Haptics.localize("Send", impl);
                        impl.c0(-1739927751);
                        // The color is theme.ButtonColorDefaults.accent when t4.f_2.q0(detail) is
                        // false, and otherwise the s field of the R.b0_2 read through
                        // impl.k(R.c0_2.a). This lookup sits inside its own c0/q(false) pair.
                        long color = !t4.f_2.q0((String) detailValue) ? theme.ButtonColorDefaults.accent : ((R.b0_2) impl.k(R.c0_2.a)).s;
                        impl.q(false);
                        R.j1_2.a(icon, label, null, color, impl, 0, 4);
                        impl.q(false);
                    }
                    return unit;
                }
            default:
                {
                    V.l_2 composer = (V.l_2) target;
                    if ((3 & ((Number) changed).intValue()) == 2) {
                        V.J_2 impl = (V.J_2) composer;
                        if (impl.F()) {
                            impl.W();
                            return unit;
                        }
                    }
                    t.v_2 policy = t.u_2.a(t.j_2.c, l0.b_2.p, composer, 0);
                    V.J_2 impl = (V.J_2) composer;
                    int hashCode = Long.hashCode(impl.T);
                    V.q0_2 scope = impl.m();
                    l0.q_2 modifier = l0.a_2.c(composer, base);
                    L0.h_2.a.getClass();
                    L0.f_2 ctor = L0.g_2.b;
                    impl.g0();
                    if (impl.S) {
                        impl.l(ctor);
                    } else {
                        impl.q0();
                    }
                    V.r_2.F(composer, policy, L0.g_2.f);
                    V.r_2.F(composer, scope, L0.g_2.e);
                    V.r_2.F(composer, hashCode, L0.g_2.g);
                    V.r_2.B(composer, L0.g_2.h);
                    V.r_2.F(composer, modifier, L0.g_2.d);
                    // The message depends only on secure: the blocked-communication text when true
                    // and the verify request when false. Both go through Haptics.localize with the
                    // composer.
                    J4_2.b(app.feedback.Haptics.localize(secureValue ? "Encryption code changed. Communication is blocked."
                            : "Verify this contact's encryption code before communicating.", composer), null, 0L, 0L, null,
                            null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                    // The key status sits inside a c0/q(false) pair that is emitted whether or not
                    // detail is null; with null, only the empty pair is emitted.
                    impl.c0(-1478583309);
                    ContactKeySnapshot.Valid valid = (ContactKeySnapshot.Valid) detailValue;
                    if (valid != null) {
                        ContactKeyStatus.renderKeyStatus(valid, composer, 0);
                    }
                    impl.q(false);
                    // Closes the node opened by impl.g0 above.
                    impl.q(true);
                    return unit;
                }
        }
    }
}
