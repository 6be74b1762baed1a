/*
 * A no-argument action with three behaviours chosen by kind, one per constructor. Kinds 0 and 1
 * reset the shared state, to a fresh cleared value or to false, then report the inverse of the
 * captured enabled flag to the callback and return the unit value. Kind 2 tries to take the zone
 * claim held in state; on success it sends an accessibility confirmation to the alert send handler
 * held in onChange before releasing the claim, and it returns whether it claimed.
 */
package R;

import core.UnitValue;
import app.quabedex.contacts.AccessibilityConfirm;
import functions.Action;
import functions.ComposableFunction;
import app.exit.ZoneClaim;
import runtime.MutableState2;
import runtime.ValueHolder;
import app.quabedex.ui.AlertSendHandler;
import app.quabedex.ui.GroupScreensKt2;

public final class ToggleAction implements Action {
    public final int kind;

    public final MutableState2 state;
    /**
     * Holds a composable function for kinds 0 and 1, and a second mutable state holding the alert
     * send handler for kind 2.
     */
    public final Object onChange;
    public final boolean enabled;

    public ToggleAction(MutableState2 mutableState, ComposableFunction callback, boolean enabled) {
        this.kind = 0;
        this.state = mutableState;
        this.onChange = callback;
        this.enabled = enabled;
    }

    public ToggleAction(ComposableFunction callback, boolean enabled, MutableState2 mutableState) {
        this.kind = 1;
        this.onChange = callback;
        this.enabled = enabled;
        this.state = mutableState;
    }

    public ToggleAction(boolean enabled, MutableState2 mutableState, MutableState2 mutableState1) {
        this.kind = 2;
        this.enabled = enabled;
        this.state = mutableState;
        this.onChange = mutableState1;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                ClearedState cleared = new ClearedState();
                this.state.setValue(cleared);
                // The state is written before the callback runs, so the callback sees the cleared
                // value; enabled true reports false.
                Boolean toggled = !this.enabled;

                ((ComposableFunction) this.onChange).invoke(toggled);

                return UnitValue.INSTANCE;
            }
            case 1: {
                GroupScreensKt2.setStateValue(this.state, false);
                Boolean toggled = !this.enabled;

                ((ComposableFunction) this.onChange).invoke(toggled);

                return UnitValue.INSTANCE;
            }
            default: {
                ValueHolder state = this.state;

                boolean zTryClaim = false;
                // When enabled is false, tryClaim is never called and the action returns false
                // without touching the handler.
                if (this.enabled && ((ZoneClaim) state.getValue()).tryClaim()) {
                    zTryClaim = true;
                }

                // Only the caller that obtained the claim sends the confirmation and releases it again.
                if (zTryClaim) {
                    ValueHolder mutableState = (MutableState2) this.onChange;
                    AlertSendHandler alertSendViewModel = (AlertSendHandler) mutableState.getValue();

                    alertSendViewModel.reduce(new AccessibilityConfirm(
                            ((Number) ((AlertSendHandler) mutableState.getValue()).clock.invoke()).longValue()));

                    ((ZoneClaim) state.getValue()).release();
                }

                return Boolean.valueOf(zTryClaim);
            }
        }
    }
}
