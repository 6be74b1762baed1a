/*
 * Callback for an incoming push-to-talk prompt. Unless the prompt was dismissed, it records the
 * caller's safe id and passes the call state and request code to RootOverlays.addToCounter. In
 * every case it then tells PttSessionMgr to dismiss the unverified prompt.
 */
package app.quabedex.ui;

import app.compose.ColorState;
import app.compose.MutableValue;
import app.quabedex.ptt.PttIncomingCall;
import app.quabedex.ptt.PttSessionMgr;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PttCallAction implements Function0 {
    public final PttIncomingCall $call;
    public final ColorState $callState;
    public final boolean $dismissed;
    public final MutableValue $fromSafeIdState;
    public final int $requestCode;

    public PttCallAction(boolean z, PttIncomingCall pttIncomingCall, int i, MutableValue fromSafeIdState, ColorState colorState) {
        this.$dismissed = z;
        this.$call = pttIncomingCall;
        this.$requestCode = i;
        this.$fromSafeIdState = fromSafeIdState;
        this.$callState = colorState;
    }

    @Override
    public final Object invoke() {
        if (!this.$dismissed) {
            String fromSafeId = this.$call.getFromSafeId();
            this.$fromSafeIdState.setValue(fromSafeId);
            RootOverlays.addToCounter(this.$callState, this.$requestCode);
        }
        // This runs outside the if, so the prompt is dismissed even when the dismissed flag was
        // set.
        PttSessionMgr.INSTANCE.dismissUnverifiedPrompt();
        return Unit.INSTANCE;
    }
}
