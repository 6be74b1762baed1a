/*
 * A composable lambda that draws one labelled element, with kind choosing the function. Kind 0
 * draws a setting label, 1 a ticket status chip, 2 a page header, and any other value a page
 * footer. Every branch gets the same captured label and flags from updateChangedFlags(1).
 */
package app.quabedex.pages2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import app.quabedex.ui2.TicketComposables;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ButtonRowContent implements Function2 {
    public final int kind;
    public final String label;

    /**
     * flags is accepted but not kept; only label and kind are stored.
     */
    public ButtonRowContent(String label, int flags, int kind) {
        this.kind = kind;
        this.label = label;
    }

    @Override
    public final Object invoke(Object value1, Object value2) {
        int kind = this.kind;
        // The composer must arrive as the first argument; the second is only read as a Number.
        V.l_2 composer = (V.l_2) value1;
        ((Number) value2).intValue();
        switch (kind) {
            case 0: { int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                SettingsComposables.showSettingLabel(this.label, composer, changed);
                return Unit.INSTANCE; }
            case 1: { int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                TicketComposables.TicketStatusChip(this.label, composer, changed);
                return Unit.INSTANCE; }
            case 2: { int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                PageComposables.showHeader(this.label, composer, changed);
                return Unit.INSTANCE; }
            default: { int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                PageComposables.showFooter(this.label, composer, changed);
                return Unit.INSTANCE; }
        }
    }
}
