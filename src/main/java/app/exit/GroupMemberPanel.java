/*
 * Shows one group member's fingerprint panel. Unless (changed & 3) == 2 and impl.F() is true, in
 * which case it calls W instead, it wraps a MemberFingerprintContent for member with a fixed key
 * via f0.j_2.d and hands the result to L.v0_2.b.
 */
package app.exit;

import app.quabedex.security.GroupRoster;

public final class GroupMemberPanel implements l4.e_2 {
    public final GroupRoster.Member member;

    public GroupMemberPanel(GroupRoster.Member member) {
        this.member = member;
    }

    @Override
    public final Object invoke(Object target, Object changed) {
        V.l_2 composer = (V.l_2) target;
        V.J_2 impl;
        if ((((Number) changed).intValue() & 3) == 2 && (impl = (V.J_2) composer).F()) {
            impl.W();
        } else {
            L.v0_2.b(null, f0.j_2.d(-1108499040, new MemberFingerprintContent(member), composer), composer, 48);
        }
        return X3.p_2.a;
    }
}
