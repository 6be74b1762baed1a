/*
 * Action that, when enabled, sends an IndexSelected event for its index to the controller. It
 * returns the enabled flag boxed as Boolean, so callers learn whether the event was sent.
 */
package app.exit;

public final class DispatchIfEnabled implements functions.Action {
    public final boolean enabled;
    public final HoldController sink;
    public final int index;

    public DispatchIfEnabled(boolean z, HoldController controller, int i) {
        this.enabled = z;
        this.sink = controller;
        this.index = i;
    }

    @Override
    public final Object invoke() {
        boolean z = this.enabled;
        if (z) {
            IndexSelected action = new IndexSelected(this.index);
            this.sink.handleEvent(action);
        }
        return Boolean.valueOf(z);
    }
}
