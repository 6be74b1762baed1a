/*
 * Captures two values and replays them into one of seven functions chosen by kind. The two Object
 * fields hold whatever types that function needs, so primary and secondary mean something
 * different for each kind. invoke casts both back on every call.
 */
package app.quabedex.board;

import V.d0_2;

import app.quabedex.services.AuthSession;
import app.quabedex.services.LoginTicket;
import app.quabedex.services.SessionCleanupOwner;

import l4.a_2;
import l4.c_2;

// Zero-argument callback bound to two values; kind selects which lambda body runs.
public final class BoardPairArgCall implements a_2 {
    public final Object primary;
    public final Object secondary;
    /**
     * Must agree with the stored types: kind 5 needs a c_2 and a BoardStyleTool, and kind 6 a c_2
     * and a BoardShape. A mismatch throws ClassCastException only when invoke runs.
     */
    public final int kind;

    public BoardPairArgCall(Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return BoardApi$join$4.cleanupAfterJoin((AuthSession) primary, (SessionCleanupOwner) secondary);
            case 1:
                return BoardHistoryCardsKt$BoardSnapshotCard$5.invoke((a_2) primary, (d0_2) secondary);
            case 2:
                return BoardSessionMgr$handleIncomingPayload$1.handleLoginTicket((AuthSession) primary, (LoginTicket) secondary);
            case 3:
                // primary is cast to this same class here, so a kind 3 instance must be built with
                // another BoardPairArgCall as its first value.
                return BoardSessionMgr$handleIncomingPayload$1.handleIncomingCall((BoardPairArgCall) primary, (BoardIncomingCall) secondary);
            case 4:
                return BoardViewsKt$BoardSessionScreen$11.invoke((BoardSessionVM) primary, (d0_2) secondary);
            case 5:
                return BoardToolbarViewsKt.notifyToolPicked((c_2) primary, (BoardStyleTool) secondary);
            default:
                return BoardToolbarViewsKt.notifyShapePicked((c_2) primary, (BoardShape) secondary);
        }
    }
}
