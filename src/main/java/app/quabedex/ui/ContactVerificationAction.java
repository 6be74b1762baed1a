/*
 * Binds a target string to one of two actions chosen by variant: variant 0 opens
 * ContactVerificationRoute for the target, and any other variant shows a MessageBanner warning
 * with it. Both paths return Unit.
 */
package app.quabedex.ui;

import app.quabedex.services.ContactVerificationRoute;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ContactVerificationAction implements Function0 {

    public final int variant;
    public final String target;

    public ContactVerificationAction(String target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        String target = this.target;
        switch (this.variant) {
            case 0:
                ContactVerificationRoute.INSTANCE.open(target);
                return unit;
            default:
                MessageBanner.showWarning(target);
                return unit;
        }
    }
}
