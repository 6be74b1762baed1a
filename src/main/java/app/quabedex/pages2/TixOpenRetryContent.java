/*
 * Callback that calls TixOpenScreen.show again with a retry action, a request and a modifier
 * captured at creation. Both variant branches make the same call, so variant does not change the
 * result, and the second argument of invoke is ignored.
 */
package app.quabedex.pages2;

import app.quabedex.services.TixOpenRequest;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TixOpenRetryContent implements Function2 {
    public final int variant;
    public final Function0 onRetry;
    public final TixOpenRequest request;
    public final app.feedback.T2_2 modifier;
    public final int flags;

    public TixOpenRetryContent(Function0 onRetry, TixOpenRequest request, app.feedback.T2_2 $modifier, int $changed, int variant) {
        this.variant = variant;
        this.onRetry = onRetry;
        this.request = request;
        this.modifier = $modifier;
        this.flags = $changed;
    }

    @Override
    public final Object invoke(Object composer, Object p2) {
        int variant = this.variant;
        V.l_2 $composer = (V.l_2) composer;
        switch (variant) {
            case 0:
                {
                    // The captured flags get their lowest bit set before V.r_2.J, so flags 6
                    // arrives as 7 and flags 7 stays 7.
                    int changed = V.r_2.J(flags | 1);
                    app.feedback.T2_2 modifier = this.modifier;
                    TixOpenScreen.show(onRetry, this.request, modifier, $composer, changed);
                    return Unit.INSTANCE;
                }
            default:
                {
                    int changed = V.r_2.J(flags | 1);
                    TixOpenRequest request = this.request;
                    app.feedback.T2_2 modifier = this.modifier;
                    TixOpenScreen.show(onRetry, request, modifier, $composer, changed);
                    return Unit.INSTANCE;
                }
        }
    }
}
