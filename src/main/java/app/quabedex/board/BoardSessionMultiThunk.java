/*
 * Defers one of four session or draft calls over three captured Object fields whose types depend
 * on kind, and invoke casts each field to what the chosen target expects. Kinds 0 and 1 pass a y_2
 * and the view model to screen actions. Kind 2 calls isSessionCurrent with an AuthSession and a
 * LoginTicket. Any other kind builds a draft session from a BoardDraftRecord, a label and a
 * ServerEnv.
 */
package app.quabedex.board;

import app.quabedex.services.AuthSession;
import app.quabedex.services.LoginTicket;
import app.quabedex.services.ServerEnv;

import w4.y_2;

// Holds several session lambdas; kind picks the body and how the fields are read.
public final class BoardSessionMultiThunk implements m4.a_2 {
    public final int kind;
    public final Object primary;
    public final Object tertiary;
    public final Object secondary;

    public BoardSessionMultiThunk(Object primary, Object secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Fixes kind to 1 and stores the view model in tertiary and the action in secondary, matching
     * the casts in case 1.
     */
    public BoardSessionMultiThunk(y_2 primary, BoardSessionVM sessionVm, m4.a_2 secondary) {
        this.kind = 1;
        this.primary = primary;
        this.tertiary = sessionVm;
        this.secondary = secondary;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                BoardSessionVM vm = (BoardSessionVM) this.tertiary;
                return BoardViewsKt$BoardSessionScreen$8$1$1$1$2$3.draftMenuDismissAction((y_2) this.primary, (V.d0_2) this.secondary, vm);
            case 1:
                m4.a_2 secondaryAction = (m4.a_2) this.secondary;
                return BoardViewsKt$BoardSessionScreen$8$1$2.closeSessionAction((y_2) this.primary, (BoardSessionVM) this.tertiary, secondaryAction);
            case 2:
                m4.a_2 check = (m4.a_2) this.tertiary;
                return BoardSessionMgr.isSessionCurrent((AuthSession) this.primary, (LoginTicket) this.secondary, check);
            // Any kind other than 0 to 2 lands here, so a stray kind fails with a
            // ClassCastException unless primary really is a BoardDraftRecord.
            default:
                String label = (String) this.secondary;
                ServerEnv env = (ServerEnv) this.tertiary;
                return BoardSessionVM.Companion.createDraftSession((BoardDraftRecord) this.primary, label, env);
        }
    }
}
