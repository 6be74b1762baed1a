/*
 * Sends a HoldTickEvent carrying the stored reason to the HoldController only when enabled, and
 * reports whether it did so.
 */
package app.quabedex.ui;

import kotlin.jvm.functions.Function0;

public final class ConditionalReportAction implements Function0 {

    public final boolean $enabled;
    public final HoldController host;
    public final int $reason;

    public ConditionalReportAction(boolean enabled, HoldController holdController, int reason) {
        this.$enabled = enabled;
        this.host = holdController;
        this.$reason = reason;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        boolean enabled = this.$enabled;
        if (enabled) {
            this.host.onEvent(new HoldTickEvent(this.$reason));
        }
        // Returns the enabled flag boxed, so a caller sees false exactly when no event was sent.
        return Boolean.valueOf(enabled);
    }
}
