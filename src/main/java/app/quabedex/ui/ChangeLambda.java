/*
 * Adapts RetentionSettings.RetentionScreen to the two-argument l4.e_2 form. invoke passes the
 * stored view model, the first argument as composer, and a flags value taken from V.r_2.I(1); it
 * never reads the second argument.
 */
package app.quabedex.ui;

import app.quabedex.contacts.HistoryRetentionViewModel;

public final class ChangeLambda implements l4.e_2 {
    public final int variant;
    public final HistoryRetentionViewModel viewModel;

    /**
     * Only the third int becomes variant; the second int argument is not stored.
     */
    public ChangeLambda(HistoryRetentionViewModel historyRetentionViewModel, int i, int i2) {
        this.variant = i2;
        this.viewModel = historyRetentionViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        V.l_2 composer = (V.l_2) obj;
        // Both branches make the same call, so the variant value does not change what is drawn.
        switch (variant) {
            case 0:
                int changedFlags = V.r_2.I(1);
                RetentionSettings.RetentionScreen(this.viewModel, composer, changedFlags);
                return X3.p_2.a;
            default:
                int changedFlags2 = V.r_2.I(1);
                RetentionSettings.RetentionScreen(this.viewModel, composer, changedFlags2);
                return X3.p_2.a;
        }
    }
}
