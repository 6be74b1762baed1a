/*
 * Maps a single value through one of 30 static functions, spread across the share-draft and start
 * API flows, the share target dialog, snapshot gesture handling, draft storage, key handling and
 * session management. No state is captured, so the argument is the only input, and kind alone
 * fixes both the cast applied to it and the function called.
 */
package app.quabedex.board;

import app.quabedex.models.Contact;
import app.quabedex.models.Group;
import app.quabedex.security.SessionPreparation;
import app.quabedex.services.ApiResult;
import app.quabedex.services.GroupRosterLogin;
import app.quabedex.services.IncomingLogin;
import app.quabedex.services.LocalHistoryRoot;

import java.util.Map;

// Holds the board's one-argument lambdas without captures; kind picks the body to run.
public final class BoardResultDispatcher implements m4.c_2 {
    public final int kind;

    public BoardResultDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        // Kinds 0 to 3 belong to the share-draft flow and kinds 4 to 6 to the start flow, each
        // reading from a SessionPreparation or a response; 29 and any value outside 0 to 28 fall
        // to the default case.
        switch (kind) {
            case 0:
                return BoardApi$shareDraft$shared$2.boardKindOf((SessionPreparation) value);
            case 1:
                return BoardApi$shareDraft$shared$2.sessionIdOf((BoardShareDraftResponse) value);
            case 2:
                return BoardApi$shareDraft$shared$2.isReplayed((BoardShareDraftResponse) value);
            case 3:
                return BoardApi$shareDraft$shared$2.canvasProto((BoardShareDraftResponse) value);
            case 4:
                return BoardApi$start$started$2.sessionKindOf((SessionPreparation) value);
            case 5:
                return BoardApi$start$started$2.sessionIdOf((BoardStartResponse) value);
            case 6:
                return BoardApi$start$started$2.canvasProtoOf((BoardStartResponse) value);
            case 7:
                return BoardSessionVM$start$3.sendStroke((Map) value);
            case 8:
                return BoardShareTargetDialogKt$BoardShareTargetDialog$3.contactKey((Contact) value);
            case 9:
                return BoardShareTargetDialogKt$BoardShareTargetDialog$3.groupKey((Group) value);
            case 10:
                // Kinds 10 to 13 each take an r0.c_2 and call a snapshot-screen function named for
                // ignoring one kind of gesture.
                return BoardViewsKt$BoardSnapshotScreen$2$2$1$1$2$1.ignoreTapGesture((r0.c_2) value);
            case 11:
                return BoardViewsKt$BoardSnapshotScreen$2$2$1$1$2$1.ignoreLongPressGesture((r0.c_2) value);
            case 12:
                return BoardViewsKt$BoardSnapshotScreen$2$2$1$1$2$1.ignoreDownGesture((r0.c_2) value);
            case 13:
                return BoardViewsKt$BoardSnapshotScreen$2$2$1$1$2$1.ignoreUpGesture((r0.c_2) value);
            case 14:
                // The argument is passed without a cast, so kind 14 accepts an object of any type.
                return BoardCreationKt.alwaysFalse(value);
            case 15:
                // A null argument passes every reference cast in this switch, so how null is
                // handled depends on the called function.
                return BoardDraftStore.formatByte((Byte) value);
            case 16:
                return BoardDraftStore.readHistoryRoot((LocalHistoryRoot) value);
            case 17:
                return BoardDraftStore.updateHistoryRoot((LocalHistoryRoot) value);
            case 18:
                return BoardDraftStore.draftKeyOf((String) value);
            case 19:
                return BoardDraftStore.formatKeyByte((Byte) value);
            case 20:
                return BoardIncomingBoundary.installIncomingKey((Map) value);
            case 21:
                return BoardKeyEnvelope.hexPair((Byte) value);
            case 22:
                return BoardKeyFlow.ignoreBoolean((Boolean) value);
            case 23:
                return BoardLiveSession.ignoreFlag((Boolean) value);
            case 24:
                return BoardMemberStripKt.boardMemberKey((BoardMember) value);
            case 25:
                return BoardModelsKt.logBoardWarning((String) value);
            case 26:
                return BoardModelsKt.boardSafeId((BoardMember) value);
            case 27:
                return BoardRekeyBoundary.isGroupCurrent((GroupRosterLogin) value);
            case 28:
                // Only ApiResult.Error is accepted; any other ApiResult subtype fails the cast.
                return BoardSessionMgr.toBoardUiError((ApiResult.Error) value);
            default:
                return BoardSessionMgr.isLoginCurrent((IncomingLogin) value);
        }
    }
}
