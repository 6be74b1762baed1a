/*
 * Wraps one l4.a_2 action. When invoked with a composer, it passes the action to one of four
 * composables picked by $r8$classId: 0 DeleteAccountButton, 1 x3.b_2.a, 2 IconLibrary.ShowSheet,
 * and any other value EmptyFeedbackState.
 */
package app.quabedex.ui;

import app.quabedex.icons.IconLibrary;

public final class ModeActionLambda implements l4.e_2 {
    public final int $r8$classId;
    public final l4.a_2 $action;

    /**
     * The first int argument is ignored; only the second becomes $r8$classId.
     */
    public ModeActionLambda(int i, int i2, l4.a_2 action) {
        this.$r8$classId = i2;
        this.$action = action;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int classId = this.$r8$classId;
        V.l_2 composer = (V.l_2) obj;
        ((Integer) obj2).getClass();
        switch (classId) {
            case 0:
                {
                    // Case 0 takes its flags from V.r_2.I(1); every other case uses V.r_2.I(7).
                    int i = V.r_2.I(1);
                    AccountSettingsSection.DeleteAccountButton(this.$action, composer, i);
                    return X3.p_2.a;
                }
            case 1:
                {
                    int i = V.r_2.I(7);
                    x3.b_2.a(this.$action, composer, i);
                    return X3.p_2.a;
                }
            case 2:
                {
                    int i = V.r_2.I(7);
                    IconLibrary.ShowSheet(this.$action, composer, i);
                    return X3.p_2.a;
                }
            default:
                {
                    int i = V.r_2.I(7);
                    TixScreensKt.EmptyFeedbackState(this.$action, composer, i);
                    return X3.p_2.a;
                }
        }
    }
}
