/*
 * Keeps the arguments of an incoming-call overlay so it can be composed again. Kind 0 treats
 * incomingCall as a BoardIncomingCall and calls BoardIncomingViewKt; any other kind treats it as a
 * PttIncomingCall and calls PttViewsKt. Both branches pass onAccept, onDecline, enabled and the
 * two flag words in the same order, so both overlays take the same argument shape.
 */
package app.quabedex.board;

import app.quabedex.ptt.PttIncomingCall;
import app.quabedex.ptt.PttViewsKt;

import l4.a_2;
import l4.e_2;

import V.l_2;

// Composable restart lambda for the incoming-call overlays; kind selects board or push-to-talk.
public final class BoardIncomingComposeLambda implements e_2 {
    /**
     * Not checked in the constructor. A kind of 0 with a PttIncomingCall stored fails with
     * ClassCastException only when invoke runs.
     */
    public final int kind;

    public final Object incomingCall;
    public final a_2 onAccept;
    public final a_2 onDecline;
    public final boolean enabled;
    public final int changedFlags;
    public final int defaultFlags;

    public BoardIncomingComposeLambda(Object incomingCall, a_2 onAccept, a_2 onDecline, boolean enabled, int changedFlags, int defaultFlags, int kind) {
        this.kind = kind;
        this.incomingCall = incomingCall;
        this.onAccept = onAccept;
        this.onDecline = onDecline;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object comp, Object flags) {
        switch (kind) {
            case 0:
                {
                    l_2 composer = (l_2) comp;
                    // Unboxes flags, so a null value throws NullPointerException here, before the
                    // overlay function is reached.
                    int changed = (Integer) flags;
                    BoardIncomingCall incomingCall = (BoardIncomingCall) this.incomingCall;
                    a_2 onAccept = this.onAccept;
                    a_2 onDecline = this.onDecline;
                    int changedFlags = this.changedFlags;
                    int defaultFlags = this.defaultFlags;
                    return BoardIncomingViewKt.invokeBoardIncomingOverlay(incomingCall, onAccept, onDecline, enabled, changedFlags, defaultFlags, composer, changed);
                }
            // Every non-zero kind reaches this branch, for example 1 or 7.
            default:
                {
                    l_2 composer = (l_2) comp;
                    int changed = (Integer) flags;
                    PttIncomingCall incomingCall = (PttIncomingCall) this.incomingCall;
                    a_2 onAccept = this.onAccept;
                    a_2 onDecline = this.onDecline;
                    int changedFlags = this.changedFlags;
                    int defaultFlags = this.defaultFlags;
                    return PttViewsKt.invokePttIncomingOverlay(incomingCall, onAccept, onDecline, enabled, changedFlags, defaultFlags, composer, changed);
                }
        }
    }
}
