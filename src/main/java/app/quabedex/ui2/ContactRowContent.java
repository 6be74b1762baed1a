/*
 * Draws one contact row with three parts side by side: a bold safe id, an optional secondary line
 * made from the nickname and a bracketed remark, and an optional trailing icon. Two callbacks
 * bound to the selected state are cached across recompositions and attached to the row's modifier
 * chain, and showIcon is passed to the first modifier as well. The composer calls invoke with its
 * change flags, and the body is skipped when those flags and the composer allow it.
 */
package app.quabedex.ui2;

import app.quabedex.models.Contact;

public final class ContactRowContent implements l4.e_2 {
    public final boolean showIcon;
    public final V.d0_2 selected;
    public final Contact contact;

    public ContactRowContent(boolean showIcon, V.d0_2 selected, Contact contact) {
        this.showIcon = showIcon;
        this.selected = selected;
        this.contact = contact;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.l_2 composer = (V.l_2) obj;
        V.J_2 skippingComposer;
        // When the low two bits of the flags are 2 and F() is true, W() is called and the whole
        // body, including the node, is skipped.
        if ((((Number) obj2).intValue() & 3) == 2 && (skippingComposer = (V.J_2) composer).F()) {
            skippingComposer.W();
        } else {
            l0.n_2 modifier = l0.n_2.a;
            V.J_2 composerImpl = (V.J_2) composer;
            composerImpl.c0(5004770);
            V.d0_2 selectedState = this.selected;
            // The callback is cached in the composer's slot and rebuilt only when selected has
            // changed or the slot still holds the empty marker, so an unchanged selected state
            // keeps the same instance across recompositions.
            boolean zChangedRef = composerImpl.g(selectedState);
            Object objRememberedValue = composerImpl.Q();
            V.d_2 empty = V.k_2.a;
            if (zChangedRef || objRememberedValue == empty) {
                objRememberedValue = new A.w_2(selectedState, 20);
                composerImpl.n0(objRememberedValue);
            }
            l4.a_2 function0 = (l4.a_2) objRememberedValue;
            composerImpl.q(false);
            l0.q_2 modifierH = R2.c_2.H(modifier, this.showIcon, false, null, function0, 6);
            composerImpl.c0(5004770);
            // This applies the same caching rule to the second callback, inside its own c0 group.
            boolean zChangedRef2 = composerImpl.g(selectedState);
            Object objRememberedValue2 = composerImpl.Q();
            if (zChangedRef2 || objRememberedValue2 == empty) {
                objRememberedValue2 = new A.A_2(selectedState, 14);
                composerImpl.n0(objRememberedValue2);
            }
            l4.c_2 function1 = (l4.c_2) objRememberedValue2;
            composerImpl.q(false);
            l0.q_2 rowModifier = T0.q_2.b(modifierH, false, function1);
            l0.h_2 verticalAlignment = l0.b_2.n;
            t.A0_2 measurePolicy = t.z0_2.a(t.k_2.g(6), verticalAlignment, composerImpl, 54);
            int compositeKeyHash = Long.hashCode(composerImpl.T);
            V.q0_2 localMap = composerImpl.m();
            l0.q_2 materializedModifier = l0.a_2.c(composerImpl, rowModifier);
            L0.h_2.a.getClass();
            L0.f_2 nodeFactory = L0.g_2.b;
            // Emit the layout node holding the id, the names and the optional icon
            composerImpl.g0();
            // S chooses between building the node from nodeFactory and the q0 path, and the five
            // updates below run on both paths.
            if (composerImpl.S) {
                composerImpl.l(nodeFactory);
            } else {
                composerImpl.q0();
            }
            V.r_2.F(composerImpl, measurePolicy, L0.g_2.f);
            V.r_2.F(composerImpl, localMap, L0.g_2.e);
            V.r_2.F(composerImpl, compositeKeyHash, L0.g_2.g);
            V.r_2.B(composerImpl, L0.g_2.h);
            V.r_2.F(composerImpl, materializedModifier, L0.g_2.d);
            String safeId = this.contact.getSafeId();
            a1.k_2 fontWeight = a1.k_2.i;
            String wrappedRemark = null;
            R.S4_2.b(safeId, null, 0L, 0L, null, fontWeight, null, 0L, null, 0L, 0, false, 1, 0, null, composerImpl, 1572864, 24576, 245694);
            String nickname = this.contact.getNickname();
            // An empty nickname becomes null so it adds no text to the secondary line.
            if (nickname.length() <= 0) {
                nickname = null;
            }
            String remark = this.contact.getRemark();
            // A null or empty remark adds nothing; otherwise it is wrapped in brackets, so
            // nickname Ann with remark work joins into Ann (work).
            if (remark != null) {
                if (remark.length() <= 0) {
                    remark = null;
                }
                if (remark != null) {
                    wrappedRemark = B3.l_2.j("(", remark, ")");
                }
            }
            String strJoinToString = Y3.m_2.j0(Y3.l_2.c0(new String[]{nickname, wrappedRemark}), " ", null, null, null, 62);
            composerImpl.c0(-175319612);
            // The secondary text node is emitted only when the joined text is non-empty, so a
            // contact with neither part shows just the id.
            if (strJoinToString.length() > 0) {
                long secondaryTextColor = ((R.b0_2) composerImpl.k(R.c0_2.a)).s;
                long fontSize = a.a_2.z(14);
                if (!(1.0F > 0.0)) {
                    u.a_2.a("invalid weight; must be greater than zero");
                }
                R.S4_2.b(strJoinToString, new t.j0_2(1.0F, false), secondaryTextColor, fontSize, null, null, null, 0L, null, 0L, 2, false, 1, 0, null, composerImpl, 24576, 24960, 241640);
            }
            composerImpl.q(false);
            composerImpl.c0(-175309404);
            // The icon appears only when showIcon is true, at ContactDetailKt.iconSize, and it
            // reads the same theme colour field s as the secondary text.
            if (this.showIcon) {
                y0.f_2 rowIcon = n4.a_2.w();
                long secondaryTextColor2 = ((R.b0_2) composerImpl.k(R.c0_2.a)).s;
                R.j1_2.a(rowIcon, null, t.E0_2.k(modifier, ContactDetailKt.iconSize), secondaryTextColor2, composerImpl, 432, 0);
            }
            // Each c0 above is matched by a q(false) before the next c0 starts, and q(true) ends
            // the node begun at g0. Keep this pairing when adding branches.
            composerImpl.q(false);
            composerImpl.q(true);
        }
        return X3.p_2.a;
    }
}
