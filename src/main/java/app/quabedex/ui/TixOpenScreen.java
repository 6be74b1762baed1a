/*
 * Composable restart content that calls TixScreensKt.TixDetailDialog with the captured dismiss
 * callback, request and FeedbackViewModel, passing the stored flags through
 * Composables.updateChangedFlags. Both variant values take the same path.
 */
package app.quabedex.ui;

import androidx.compose.runtime.Composer;
import app.compose.Composables;
import app.quabedex.contacts.FeedbackViewModel;
import app.quabedex.services.TixOpenRequest;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TixOpenScreen implements Function2 {
    public final int variant;
    public final Function0 $onDismiss;
    public final int $changed;
    public final FeedbackViewModel $mirror;
    public final TixOpenRequest $request;

    /**
     * The changed flags are the fourth argument and the variant the last.
     */
    public TixOpenScreen(Function0 action, TixOpenRequest tixOpenRequest, FeedbackViewModel feedbackViewModel, int i, int i2) {
        this.variant = i2;
        this.$onDismiss = action;
        this.$request = tixOpenRequest;
        this.$mirror = feedbackViewModel;
        this.$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        Composer composer = (Composer) obj;
        switch (i) {
            case 0:
                // ORing in 1 sets the lowest flag bit; for example, 2 becomes 3, so a test that
                // the low two bits equal 2 cannot pass.
                TixScreensKt.TixDetailDialog(this.$onDismiss, this.$request, this.$mirror, composer, Composables.updateChangedFlags(this.$changed | 1));
                return Unit.INSTANCE;
            default:
                TixScreensKt.TixDetailDialog(this.$onDismiss, this.$request, this.$mirror, composer, Composables.updateChangedFlags(this.$changed | 1));
                return Unit.INSTANCE;
        }
    }
}
