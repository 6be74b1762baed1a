/*
 * Draws text built around one stored int, value, chosen by variant. Variant 0 shows the translated
 * "Members" with the value in parentheses. Variant 1 shows the label that
 * RetentionSettings.rememberRetentionLabel derives from the value, in the typography's j style.
 * Any other variant puts that same label into a translated warning about deleting older history.
 */
package app.quabedex.ui;

import i18n.Localization;

public final class MemberHistoryLambda implements l4.e_2 {
    public final int variant;
    public final int value;

    /**
     * Argument order is value first and variant second, which is the reverse of the field order.
     */
    public MemberHistoryLambda(int i, int i2) {
        this.variant = i2;
        this.value = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        X3.p_2 unitValue = X3.p_2.a;
        int i = this.value;
        switch (this.variant) {
            case 0:
                V.l_2 composer = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer).F()) {
                    String members = Localization.translate("Members", composer);
                    // The builder already holds the translated word and " ("; l.h0_2.k receives it
                    // together with the value and ")".
                    R.J4_2.b(l.h0_2.k(new StringBuilder().append(members).append(" ("), i, ")"), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                    return unitValue;
                }
                ((V.J_2) composer).W();
                return unitValue;
            case 1:
                V.l_2 composer2 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer2).F()) {
                    // The label is computed on each run from the value; the typography is read
                    // through k with R.e5.a.
                    String rememberRetentionLabel = RetentionSettings.rememberRetentionLabel(composer2, i);
                    V.a1_2 typographyLocal = R.e5.a;
                    V.J_2 composerImpl = (V.J_2) composer2;
                    R.J4_2.b(rememberRetentionLabel, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, ((R.d5) composerImpl.k(typographyLocal)).j, composerImpl, 0, 0, 131070);
                    return unitValue;
                }
                ((V.J_2) composer2).W();
                return unitValue;
            default:
                V.l_2 composer3 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer3).F()) {
                    // The retention label is computed inside the argument array and is put in
                    // place of %s by Localization.format.
                    R.J4_2.b(Localization.format("History older than %s will be deleted from all your devices and the server. This cannot be undone.", new Object[]{RetentionSettings.rememberRetentionLabel(composer3, i)}, composer3), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer3, 0, 0, 262142);
                    return unitValue;
                }
                ((V.J_2) composer3).W();
                return unitValue;
        }
    }
}
