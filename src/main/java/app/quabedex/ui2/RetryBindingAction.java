/*
 * Two-argument content callback that renders a BoardDialogs view of the retention view model with
 * the first argument. Kinds 0 and 1 render RetentionDialog, while kind 2 and any other kind render
 * RetentionSettingsContent. Every branch passes V.r_2.I(1) as the last argument.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.HistoryRetentionViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RetryBindingAction implements Function2 {
    public final int kind;
    public final HistoryRetentionViewModel binding;

    public RetryBindingAction(HistoryRetentionViewModel binding, int i, int kind) {
        this.kind = kind;
        this.binding = binding;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0: {
                // The second argument is cast to Number but its value is not used; a non-Number
                // argument throws ClassCastException.
                V.l_2 composer = (V.l_2)obj;
                ((Number)obj2).intValue();
                int i = V.r_2.I(1);
                BoardDialogs.RetentionDialog(binding, composer, i);
                return Unit.INSTANCE;
            }
            case 1: {
                V.l_2 composer = (V.l_2)obj;
                ((Number)obj2).intValue();
                int i = V.r_2.I(1);
                BoardDialogs.RetentionDialog(binding, composer, i);
                return Unit.INSTANCE;
            }
            case 2: {
                V.l_2 composer = (V.l_2)obj;
                ((Number)obj2).intValue();
                int i = V.r_2.I(1);
                BoardDialogs.RetentionSettingsContent(binding, composer, i);
                return Unit.INSTANCE;
            }
        }
        // Reached for any kind other than 0, 1 and 2, and gives the same output as kind 2.
        V.l_2 composer = (V.l_2)obj;
        ((Number)obj2).intValue();
        int i = V.r_2.I(1);
        BoardDialogs.RetentionSettingsContent(binding, composer, i);
        return Unit.INSTANCE;
    }
}
