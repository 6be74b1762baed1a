/*
 * Defers one of two incoming-overlay steps for a captured PttIncomingCall. Kind 0 runs one body
 * and every other kind the other, both given the same call.
 */
package app.quabedex.ptt;

import kotlin.jvm.functions.Function0;

public final class PttIncomingCallCall implements Function0 {
    public final PttIncomingCall call;

    // Selects the lambda body that invoke() runs.
    public final int kind;

    public PttIncomingCallCall(PttIncomingCall call, int kind) {
        this.kind = kind;
        this.call = call;
    }

    @Override
    public final Object invoke() {
        // Nothing is checked before dispatch; a null call is passed to the target as is.
        switch (this.kind) {
            case 0:
        return PttViewsKt$PttIncomingOverlay$2$1.PttIncomingOverlay$lambda$1$lambda$0$lambda$0(this.call);
            default:
        return PttViewsKt$PttIncomingOverlay$2$1.PttIncomingOverlay$lambda$1$lambda$0(this.call);
        }
    }
}
