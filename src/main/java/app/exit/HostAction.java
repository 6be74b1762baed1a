/*
 * Action over a HoldController with three behaviours by kind. Kind 1 returns the controller
 * state's current value, kind 0 sends BeginEvent, and any other kind sends ContactRowLambda. Only
 * kind 1 returns something other than Unit.
 */
package app.exit;

public final class HostAction implements functions.Action {
    public final int kind;
    public final HoldController host;

    public HostAction(HoldController pages, int kind) {
        this.kind = kind;
        this.host = pages;
    }

    @Override
    public final Object invoke() {
        // Any kind other than 0 or 1 falls to the default branch.
        switch (this.kind) {
            case 1:
                return this.host.getState().current();
            case 0:
                BeginEvent action = BeginEvent.INSTANCE;
                this.host.handleEvent(action);
                return base.UnitValue.INSTANCE;
            default:
                ContactRowLambda action2 = ContactRowLambda.INSTANCE;
                this.host.handleEvent(action2);
                return base.UnitValue.INSTANCE;
        }
    }
}
