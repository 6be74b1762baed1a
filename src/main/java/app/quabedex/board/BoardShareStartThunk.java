/*
 * Defers a current-session check on the captured AuthSession, for either the share-draft flow
 * (kind 0) or the start flow (any other kind).
 */
package app.quabedex.board;

import app.quabedex.services.AuthSession;

public final class BoardShareStartThunk implements m4.a_2 {
    public final int kind;
    public final AuthSession session;

    public BoardShareStartThunk(AuthSession session, int kind) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return BoardApi$shareDraft$shared$2.isCurrentSession(session);
            default:
                return BoardApi$start$started$2.isCurrentSession(session);
        }
    }
}
