/*
 * Composable text that shows a group member's safe id. After the skip check, it passes
 * member.getSafeId() to S4_2.b in the a1.q_2.c style.
 */
package app.quabedex.ui;

import R.S4_2;

import app.quabedex.security.GroupRoster;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MemberIdLambda implements Function2 {
    public final GroupRoster.Member member;

    public MemberIdLambda(GroupRoster.Member member) {
        this.member = member;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        V.l_2 composer1 = (V.l_2) composer;
        V.J_2 composer2;

        // Skip when nothing changed and the composer allows skipping.
        if ((((Number) changed).intValue() & 3) == 2 && (composer2 = (V.J_2) composer1).F()) {
            composer2.W();
        } else {
            // Unlike MemberFingerprintLambda, this call passes null where that class passes the
            // value read through n5.a, and its last argument is 262014 rather than 130942.
            S4_2.b(
                    this.member.getSafeId(), null,
                    0L, 0L, null, null, a1.q_2.c,
                    0L, null, 0L, 0,
                    false, 0, 0, null, composer1,
                    0, 0, 262014);
        }

        return Unit.INSTANCE;
    }
}
