/*
 * Zero-argument action over two state holders. Variant 0 clears state and raises flag through
 * PagesScreen.setFlag; any other variant lowers flag only when state reads false.
 */
package app.quabedex.pages2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetFlagAction implements Function0 {
    public final int variant;
    public final V.d0_2 state;
    public final V.d0_2 flag;

    public ResetFlagAction(V.d0_2 $this_field, V.d0_2 $recheckFlag, int variant) {
        this.variant = variant;
        this.state = $this_field;
        this.flag = $recheckFlag;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                this.state.setValue(null);
                PagesScreen.setFlag(this.flag, true);
                return Unit.INSTANCE;
            default:
                // In this branch state must hold a non-null Boolean, because the cast unboxes it.
                // When it reads true, flag keeps its current value.
                if (!(Boolean) this.state.getValue()) {
                    this.flag.setValue(false);
                }
                return Unit.INSTANCE;
        }
    }
}
