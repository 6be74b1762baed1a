/*
 * Draws two text lines for one pending group invite, chosen by variant. Variant 0 shows the group
 * name with font weight a1.k_2.h and size Dimens.defaultDuration. Any other variant shows the
 * translated "Invited by", a space and the inviter's nickname, using the scheme's s color and the
 * typography's l style. Both bodies call only W() when the shared flag check holds.
 */
package app.quabedex.ui;

import app.exit.Dimens;
import app.quabedex.models.PendingGroupInvite;
import i18n.Localization;

public final class PendingInviteLambda implements l4.e_2 {
    public final int variant;
    public final PendingGroupInvite pendingGroupInvite;

    public PendingInviteLambda(PendingGroupInvite pendingGroupInvite, int i) {
        this.variant = i;
        this.pendingGroupInvite = pendingGroupInvite;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        X3.p_2 unitValue = X3.p_2.a;
        PendingGroupInvite pendingGroupInvite = this.pendingGroupInvite;
        switch (this.variant) {
            case 0:
                V.l_2 composer = (V.l_2) obj;
                // Body runs unless the low two bits of the second argument are 2 and F() is true.
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer).F()) {
                    String groupName = pendingGroupInvite.getGroupName();
                    a1.k_2 fontWeight = a1.k_2.h;
                    // Font weight, size and the trailing 2 and 1 arguments match those used for
                    // the group name in GroupContentLambda, so the two rows render their titles
                    // alike.
                    R.J4_2.b(groupName, null, 0L, Dimens.defaultDuration, null, fontWeight, null, 0L, null, 0L, 2, false, 1, 0, null, composer, 1597440, 24960, 241582);
                    return unitValue;
                }
                ((V.J_2) composer).W();
                return unitValue;
            default:
                V.l_2 composer2 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer2).F()) {
                    // The translated phrase, a single space and the nickname are passed to
                    // l.h0_2.j, in that order.
                    String invitedBy = l.h0_2.j(Localization.translate("Invited by", composer2), " ", pendingGroupInvite.getInviterNickname());
                    V.a1_2 typographyLocal = R.e5.a;
                    V.J_2 composerImpl = (V.J_2) composer2;
                    // Typography and color scheme are both read through k on the same composer
                    // before the text call.
                    W0.O textStyle = ((R.d5) composerImpl.k(typographyLocal)).l;
                    R.J4_2.b(invitedBy, null, ((R.b0_2) composerImpl.k(R.c0_2.a)).s, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, textStyle, composerImpl, 0, 0, 131066);
                    return unitValue;
                }
                ((V.J_2) composer2).W();
                return unitValue;
        }
    }
}
