/*
 * Calls TixListKt.TixOpenScreen with the stored dismiss callback, TixOpenRequest and TixViewModel.
 * Before the switch it casts the composer and checks that the second argument is an Integer, so a
 * wrong type throws before either branch runs. Both values of $r8$classId make the same call, with
 * the stored changed value ORed with 1 and passed through V.r_2.I.
 */
package app.quabedex.ui2;

import app.quabedex.services.TixOpenRequest;

public final class TixOpenLambda implements l4.e_2 {
    public final int $$changed;
    public final l4.a_2 $onDismiss;
    public final int $r8$classId;
    public final TixOpenRequest $tixRequest;
    public final app.quabedex.contacts.TixViewModel $tixViewModel;

    public TixOpenLambda(l4.a_2 onDismiss, TixOpenRequest tixRequest, app.quabedex.contacts.TixViewModel tixViewModel, int changed, int classId) {
        this.$r8$classId = classId;
        this.$onDismiss = onDismiss;
        this.$tixRequest = tixRequest;
        this.$tixViewModel = tixViewModel;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int classId = this.$r8$classId;
        V.l_2 composer = (V.l_2) composerArg;
        ((Integer) changedArg).getClass();
        switch (classId) {
            case 0:
                // For example, a stored changed value of 6 becomes 7 before V.r_2.I.
                int updatedChanged = V.r_2.I(this.$$changed | 1);
                TixOpenRequest tixRequest = this.$tixRequest;
                app.quabedex.contacts.TixViewModel tixViewModel = this.$tixViewModel;
                TixListKt.TixOpenScreen(this.$onDismiss, tixRequest, tixViewModel, composer, updatedChanged);
                return X3.p_2.a;
            default:
                int updatedChanged2 = V.r_2.I(this.$$changed | 1);
                app.quabedex.contacts.TixViewModel tixViewModel2 = this.$tixViewModel;
                TixListKt.TixOpenScreen(this.$onDismiss, this.$tixRequest, tixViewModel2, composer, updatedChanged2);
                return X3.p_2.a;
        }
    }
}
