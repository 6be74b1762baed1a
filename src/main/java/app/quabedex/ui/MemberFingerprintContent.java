/*
 * Composable content for one group member. Unless the existing skip check applies, it wraps a
 * MemberFingerprintLambda for the member with f0.j_2.d and passes the result to L.v0_2.b.
 */
package app.quabedex.ui;

import app.quabedex.security.GroupRoster;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MemberFingerprintContent implements Function2 {
    public final GroupRoster.Member member;

    public MemberFingerprintContent(GroupRoster.Member member) {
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
            // A new MemberFingerprintLambda is built on every call that is not skipped. It is
            // passed to f0.j_2.d with the fixed key -850184929, and 48 is the last argument to
            // L.v0_2.b.
            MemberFingerprintLambda fun2 = new MemberFingerprintLambda(this.member);
            f0.e_2 composable = f0.j_2.d(-850184929, fun2, composer1);
            L.v0_2.b(null, composable, composer1, 48);
        }

        return Unit.INSTANCE;
    }
}
