/*
 * When invoked, passes a roster member's getSafeId value to R4.b, unless the check below skips
 * that call.
 */
package app.quabedex.pages;

import R.R4;

import app.quabedex.security.GroupRoster;

public final class MemberRosterContent implements m4.e_2 {
    public final GroupRoster.Member member;

    public MemberRosterContent(GroupRoster.Member member) {
        this.member = member;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        V.l_2 composer = (V.l_2) p1;
        int changed = ((Number) p2).intValue();
        // When the low two bits of the second argument equal 2 and composerImpl.F() is true, only
        // composerImpl.W() runs. For example 6 (binary 110) qualifies, while 3 does not.
        if ((changed & 3) == 2) {
            V.J_2 composerImpl = (V.J_2) composer;
            if (composerImpl.F()) {
                composerImpl.W();
                return Y3.p_2.a;
            }
        }

        R4.b(member.getSafeId(), null, 0L, 0L, null, null, a1.q_2.c, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262014);
        return Y3.p_2.a;
    }
}
