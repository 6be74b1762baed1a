/*
 * Chooses among nine no-argument helpers by kind alone, with no captured state, and returns
 * whatever the chosen helper returns.
 */
package app.quabedex.board;

import l4.a_2;

// Zero-argument callback; kind selects which lambda body runs.
public final class BoardZeroArgCall implements a_2 {
    public final int kind;

    public BoardZeroArgCall(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kinds 1 to 3 return the BoardDraftStore load, save and clear failure messages. Kinds 5
        // to 7 call the three current-value accessors. Any kind outside 0 to 7 returns
        // initialSessionState.
        switch (kind) {
            case 0:
                return BoardViewsKt$BoardSnapshotScreen$2$2$1$1$2$1.ignoreGestureNoArg();
            case 1:
                return BoardDraftStore.loadFailedMessage();
            case 2:
                return BoardDraftStore.saveFailedMessage();
            case 3:
                return BoardDraftStore.clearFailedMessage();
            case 4:
                return BoardHistoryCardsKt.emptySnapshotAction();
            case 5:
                return BoardSessionMgr.currentSafeId();
            case 6:
                return BoardSessionMgr.currentSession();
            case 7:
                return BoardSessionVM.currentAuthSession();
            default:
                return BoardSessionVMKt.initialSessionState();
        }
    }
}
