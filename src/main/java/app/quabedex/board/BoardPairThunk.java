/*
 * Defers one of seven zero-argument calls, each needing two captured values. first and second are
 * typed Object and cast according to kind, so callers must supply the pair of types that case
 * expects. The cases cover session lookup, delete confirmation, board clearing, pin reading, join
 * ticket checks, and toolbar tool or shape selection.
 */
package app.quabedex.board;

import app.quabedex.services.AuthSession;
import app.quabedex.services.GroupRosterLogin;

public final class BoardPairThunk implements m4.a_2 {
    public final int kind;
    public final Object first;
    public final Object second;

    public BoardPairThunk(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return BoardApi$snapshot$2.currentSessionOrNull((AuthSession) first, (GroupRosterLogin) second);
            case 1:
                return BoardHistoryCardsKt$BoardSnapshotCard$5.confirmDelete((m4.a_2) first, (V.d0_2) second);
            case 2:
                return BoardViewsKt$BoardSessionScreen$11.clearBoardAndHideConfirm((BoardSessionVM) first, (V.d0_2) second);
            case 3:
                return BoardApiKt.readBoardPin((AuthSession) first, (String) second);
            case 4:
                // second is forwarded without a cast, so isJoinTicketCurrent receives whatever
                // object was captured.
                return BoardSessionVM.isJoinTicketCurrent((BoardSessionVM) first, second);
            case 5:
                return BoardToolbarViewsKt.selectTool((m4.c_2) first, (BoardStyleTool) second);
            // Kind 6 and any other unlisted value land here and cast second to BoardShape.
            default:
                return BoardToolbarViewsKt.selectShape((m4.c_2) first, (BoardShape) second);
        }
    }
}
