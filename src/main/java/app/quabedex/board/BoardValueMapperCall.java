/*
 * Provides eighteen stateless one-argument functions in a single class, with kind alone choosing
 * which helper receives the argument. An instance holds nothing but kind, and the argument's type
 * must match the selected case.
 */
package app.quabedex.board;

import app.quabedex.models.Contact;
import app.quabedex.models.Group;

import java.util.Map;

import l4.c_2;

// One-argument callback without captured state; kind selects which lambda body runs.
public final class BoardValueMapperCall implements c_2 {
    public final int kind;

    public BoardValueMapperCall(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        // Kinds 7 and 8 call the two hexByte helpers on BoardDraftStore, and kinds 15 and 16 call
        // the same pair on BoardToolStyleStore. Each expects a boxed Byte, and any other boxed
        // type throws ClassCastException.
        switch (kind) {
            case 0:
                return BoardSessionMgr$handleIncomingPayload$1.logCleanupFailure((String) arg);
            case 1:
                return BoardShareTargetDialogKt$BoardShareTargetDialog$3.contactKey((Contact) arg);
            case 2:
                return BoardShareTargetDialogKt$BoardShareTargetDialog$3.groupKey((Group) arg);
            // Kinds 3 to 6 pass an r0.b_2 to the four ignoreGesture helpers. They run in the order
            // tertiary, primary, quaternary, secondary, not in suffix order.
            case 3:
                return BoardViewsKt$BoardSnapshotScreen$2$2$1$1$2$1.ignoreGestureTertiary((r0.b_2) arg);
            case 4:
                return BoardViewsKt$BoardSnapshotScreen$2$2$1$1$2$1.ignoreGesturePrimary((r0.b_2) arg);
            case 5:
                return BoardViewsKt$BoardSnapshotScreen$2$2$1$1$2$1.ignoreGestureQuaternary((r0.b_2) arg);
            case 6:
                return BoardViewsKt$BoardSnapshotScreen$2$2$1$1$2$1.ignoreGestureSecondary((r0.b_2) arg);
            case 7:
                return BoardDraftStore.hexByteForLoad((Byte) arg);
            case 8:
                return BoardDraftStore.hexByteForKey((Byte) arg);
            case 9:
                return BoardIncomingBoundary.installIncomingSessionKey((Map) arg);
            case 10:
                return BoardIncomingBoundary.currentContactKey((String) arg);
            case 11:
                return BoardMemberStripKt.memberKey((BoardMember) arg);
            case 12:
                return BoardModelsKt.logBoardWarning((String) arg);
            case 13:
                return BoardSessionMgr.sessionIdOf((BoardActiveSession) arg);
            case 14:
                return BoardSessionMgrKt.logBoardWarning((String) arg);
            case 15:
                return BoardToolStyleStore.hexByteForLoad((Byte) arg);
            case 16:
                return BoardToolStyleStore.hexByteForKey((Byte) arg);
            // Any kind outside 0 to 16, for example 17, passes a Long to ignoreLong.
            default:
                return BoardViewsKt.ignoreLong((Long) arg);
        }
    }
}
