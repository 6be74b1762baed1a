/*
 * Defers one of two session checks over an AuthSession and an m4.a_2 action, and forwards both
 * unchanged.
 */
package app.quabedex.board;

import app.quabedex.services.AuthSession;

// The constructor used fixes which lambda body runs.
public final class BoardAuthThunk implements m4.a_2 {
    public final m4.a_2 action;
    public final int kind;
    public final app.quabedex.services.AuthSession session;

    /**
     * Session-first argument order selects kind 0, which calls BoardApi$join$6.sessionIfActive.
     */
    public BoardAuthThunk(AuthSession session, m4.a_2 action1) {
        this.kind = 0;
        this.session = session;
        this.action = action1;
    }

    /**
     * Action-first argument order selects kind 1, which calls BoardApi.isCurrentSession with the
     * same two values.
     */
    public BoardAuthThunk(m4.a_2 action1, AuthSession session) {
        this.kind = 1;
        this.action = action1;
        this.session = session;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return BoardApi$join$6.sessionIfActive(session, action);
            default:
                return BoardApi.isCurrentSession(session, action);
        }
    }
}
