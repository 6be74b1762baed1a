/*
 * Composable text that shows a fingerprint of a group member's identity keys. It joins the
 * member's signing and encryption public keys into one tagged string, passes that string to
 * IdentityPublicKey.Companion.fingerprint and renders the result with S4_2.b in the a1.q_2.c
 * style.
 */
package app.quabedex.ui;

import R.S4_2;
import R.m5;
import R.n5;

import app.quabedex.security.GroupRoster;
import app.quabedex.security.IdentityPublicKey;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MemberFingerprintLambda implements Function2 {
    public final GroupRoster.Member member;

    public MemberFingerprintLambda(GroupRoster.Member member) {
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
            IdentityPublicKey.Companion identityPkCompanion = IdentityPublicKey.Companion;
            String memberSignPk = this.member.getSignPK();
            String memberEncPk = this.member.getEncPK();
            // The input has the form yino-key-v1:signPK:encPK, so keys A and B give
            // yino-key-v1:A:B. The prefix and key order must stay fixed for a member's fingerprint
            // to stay the same. A null key becomes the text null through string concatenation.
            String empMember = "yino-key-v1:" + memberSignPk + ":" + memberEncPk;
            String result = identityPkCompanion.fingerprint(empMember);
            a1.m_2 style = a1.q_2.c;

            V.a1_2 colors = n5.a;
            V.J_2 composer3 = (V.J_2) composer1;
            // The object obtained from composer3 with n5.a is cast to m5, and its l field is
            // passed to S4_2.b. The final argument is the fixed value 130942.
            Object obj = composer3.k(colors);

            S4_2.b(
                    result, null, 0L, 0L, null,
                    null, style, 0L, null, 0L, 0,
                    false, 0, 0, ((m5) obj).l, composer3, 0,
                    0, 130942);
        }

        return Unit.INSTANCE;
    }
}
