/*
 * Wraps one of three HoldController calls as a no-argument Kotlin function, and the variant fixed
 * at construction picks which one: send a start event, read the current state value, or send a
 * cancel event.
 */
package app.quabedex.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CallbackAction implements Function0 {

    public final int variant;
    public final HoldController host;

    public CallbackAction(HoldController holdController, int variant) {
        this.variant = variant;
        this.host = holdController;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only variant 1 returns the state's current value instead of Unit, and any variant other
        // than 0 or 1 falls to the cancel event.
        switch (this.variant) {
            case 0:
                this.host.onEvent(HoldStartEvent.INSTANCE);
                return Unit.INSTANCE;
            case 1:
                return this.host.getState().current();
            default:
                this.host.onEvent(HoldCancelEvent.INSTANCE);
                return Unit.INSTANCE;
        }
    }
}
