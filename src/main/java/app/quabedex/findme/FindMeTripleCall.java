/*
 * Holds three untyped values and, on invoke(), casts them to the types one of five callbacks
 * expects. The callbacks cover finishing a FindMeRequestFix action, peer transport startup, the
 * ping overlay, loading a consent snapshot and ping history start. The caller must pick a kind
 * whose target matches what it stored in first, second and third.
 */
package app.quabedex.findme;

import androidx.compose.runtime.MutableState;

import w4.e0_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FindMeTripleCall implements Function0 {
    public final Object first;

    // Selects the lambda body that invoke() runs.
    public final int kind;

    public final Object second;

    public final Object third;

    /**
     * Nothing is checked here, so values of the wrong type are accepted and only fail later.
     */
    public FindMeTripleCall(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        // Each case casts the three fields in position order. A kind paired with the wrong value
        // types throws ClassCastException at call time, not at construction.
        switch (this.kind) {
            case 0:
        return FindMeRequestFix.finishAction$lambda$1((FindMeRequestFix) this.first, (FindMeRequestFix.Held) this.second, (FindMeFixRestore.Update) this.third);
            case 1:
        return FindMeSessionMgr$startPeerTransport$1$1.startPeerTransport$lambda$2$lambda$1((String) this.first, (String) this.second, (LocationTransportPath) this.third);
            case 2:
        return FindMePingOverlayKt.FindMePingOverlay$lambda$13$lambda$11((Function0) this.first, (Function0) this.second, (MutableState) this.third);
            case 3:
        return LocationConsent.Snapshot.load$lambda$11((LocationConsent.Snapshot) this.first, (String) this.second, (Function1) this.third);
            default:
        return PingHistoryWrites.start$lambda$26$lambda$25((w4.r_2) this.first, (e0_2) this.second, (Function0) this.third);
        }
    }
}
