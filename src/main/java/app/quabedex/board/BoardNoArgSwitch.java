/*
 * Needs no captured state, so one class serves 23 zero-argument call sites across the board
 * screens, API gates, session manager and draft store. kind alone selects the static call, and its
 * result is returned unchanged.
 */
package app.quabedex.board;

// Holds the board's argument-less lambdas; kind picks the body to run.
public final class BoardNoArgSwitch implements m4.a_2 {
    /**
     * Values 0 to 21 each map to their own case. 22 and every value outside that range, negative
     * ones included, reach the default branch and return BoardSessionVMKt.getLeaveScope().
     */
    public final int kind;

    public BoardNoArgSwitch(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Renumbering or inserting a case shifts which call every existing kind reaches, so a new
        // body needs a fresh number placed before default.
        switch (kind) {
            case 0:
                return BoardViewsKt$BoardSessionScreen$8$2.noop();
            case 1:
                return BoardViewsKt$BoardSnapshotScreen$2$2$1$1$2$1.ignoreCancelGesture();
            case 2:
                return BoardApi.shareDraftAllowed();
            case 3:
                return BoardApi.joinAllowed();
            case 4:
                return BoardApi.refreshKeysAllowed();
            case 5:
                return BoardApiKt.isBoardJoinEnabled();
            case 6:
                return BoardCompatibility.Companion.logInvalidParam();
            case 7:
                return BoardCreationKt.alwaysTrue();
            case 8:
                return BoardDraftStore.emptyDraftState();
            case 9:
                return BoardHistoryCardsKt.noOpAction();
            case 10:
                return BoardKeyReads.getShared2();
            case 11:
                return BoardKeyRefresher.cancelledError();
            case 12:
                return BoardKeyRefresher.alwaysTrue();
            case 13:
                return BoardRekeyBoundary.identityPublicKey();
            case 14:
                return BoardSessionMgr.currentSafeId();
            case 15:
                return BoardSessionMgr.currentSession();
            case 16:
                return BoardSessionMgr.alwaysTrue();
            case 17:
                return BoardSessionMgr.fixWatchInstance();
            case 18:
                return BoardSessionMgr.activeSessionIds();
            case 19:
                return BoardSessionMgr.heldUnreadableKind();
            case 20:
                return BoardSessionMgr.heldFromId();
            case 21:
                return BoardSessionVM.currentAuthSession();
            default:
                return BoardSessionVMKt.getLeaveScope();
        }
    }
}
