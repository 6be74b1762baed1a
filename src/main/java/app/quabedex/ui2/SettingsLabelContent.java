/*
 * Composable label bodies shared as eight static instances, kinds 0 to 7; invoke(composer, flags)
 * chooses by kind which text or icon to emit. Every branch uses the same gate: when the low two
 * bits of flags equal 2 and the composer's F returns true, it calls W and draws nothing; otherwise
 * it draws. Six of the eight kinds draw through R.S4_2.b with default arguments.
 */
package app.quabedex.ui2;

import app.error.StringResources;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SettingsLabelContent implements Function2 {
    /**
     * Field order does not follow kind order; each field's kind decides its branch. For example,
     * labelBack uses kind 2, the icon branch.
     */
    public static final SettingsLabelContent labelBack = new SettingsLabelContent(2);
    public static final SettingsLabelContent labelBriefSummary = new SettingsLabelContent(0);
    public static final SettingsLabelContent labelEmpty = new SettingsLabelContent(3);
    public static final SettingsLabelContent labelEnterNickname = new SettingsLabelContent(6);
    public static final SettingsLabelContent labelFeedback = new SettingsLabelContent(1);
    public static final SettingsLabelContent labelNicknameOptional = new SettingsLabelContent(7);
    public static final SettingsLabelContent labelPhoneOrEmail = new SettingsLabelContent(5);
    public static final SettingsLabelContent labelResource = new SettingsLabelContent(4);
    public final int kind;

    /**
     * Only kinds 0 to 7 have a branch of their own. Any other value reaches the default branch,
     * which never draws.
     */
    public SettingsLabelContent(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                V.l_2 composer = (V.l_2) obj;
                // For example, flags 2 with F true calls W. Flags 2 with F false draws the text,
                // and so do flags 3 or 0, since 3 & 3 and 0 & 3 both differ from 2.
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer).F()) {
                    R.S4_2.b(StringResources.stringResource("Brief summary", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                } else {
                    ((V.J_2) composer).W();
                }
                return Unit.INSTANCE;
            case 1:
                V.l_2 composer2 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer2).F()) {
                    R.S4_2.b(StringResources.stringResource("Feedback", composer2), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer2, 0, 0, 262142);
                } else {
                    ((V.J_2) composer2).W();
                }
                return Unit.INSTANCE;
            case 2:
                V.l_2 composer3 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer3).F()) {
                    // Unlike the text branches, kind 2 calls R.j1_2.a with x3.b_2.n() and the Back
                    // string.
                    R.j1_2.a(x3.b_2.n(), StringResources.stringResource("Back", composer3), null, 0L, composer3, 0, 12);
                } else {
                    ((V.J_2) composer3).W();
                }
                return Unit.INSTANCE;
            case 3:
                V.l_2 composer4 = (V.l_2) obj;
                // Kind 3 draws nothing on either path; it only applies the gate and calls W in the
                // else branch.
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer4).F()) {
                } else {
                    ((V.J_2) composer4).W();
                }
                return Unit.INSTANCE;
            case 4:
                V.l_2 composer5 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer5).F()) {
                    // Kind 4 takes its text from H2.f_2.Y, called with the composer and a fixed
                    // int, rather than from StringResources.
                    R.S4_2.b(H2.f_2.Y(composer5, 2131493570), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer5, 0, 0, 262142);
                } else {
                    ((V.J_2) composer5).W();
                }
                return Unit.INSTANCE;
            case 5:
                V.l_2 composer6 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer6).F()) {
                    R.S4_2.b(StringResources.stringResource("Enter your phone or email", composer6), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer6, 0, 0, 262142);
                } else {
                    ((V.J_2) composer6).W();
                }
                return Unit.INSTANCE;
            case 6:
                V.l_2 composer7 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer7).F()) {
                    R.S4_2.b(StringResources.stringResource("Enter nickname", composer7), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer7, 0, 0, 262142);
                } else {
                    ((V.J_2) composer7).W();
                }
                return Unit.INSTANCE;
            case 7:
                V.l_2 composer8 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((V.J_2) composer8).F()) {
                    R.S4_2.b(StringResources.stringResource("Nickname (optional)", composer8), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer8, 0, 0, 262142);
                } else {
                    ((V.J_2) composer8).W();
                }
                return Unit.INSTANCE;
            default:
                V.l_2 composer9 = (V.l_2) obj;
                // Uses the same gate as the numbered kinds and calls W only when both conditions
                // hold.
                if ((((Number) obj2).intValue() & 3) == 2) {
                    V.J_2 composerImpl = (V.J_2) composer9;
                    if (composerImpl.F()) {
                        composerImpl.W();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
