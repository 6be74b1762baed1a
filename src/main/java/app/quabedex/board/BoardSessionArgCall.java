/*
 * Defers one of four BoardApi calls on a captured AuthSession until invoke runs.
 */
package app.quabedex.board;

import app.quabedex.services.AuthSession;

import l4.a_2;

// Zero-argument callback bound to an auth session; kind selects which lambda body runs.
public final class BoardSessionArgCall implements a_2 {
    public final int kind;

    public final AuthSession session;

    public BoardSessionArgCall(int kind, AuthSession session) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final Object invoke() {
        // Kinds 2 and 3 call two checks with the same shape that differ only in the function
        // called. Any kind other than 0, 1 or 2 runs isStartSessionCurrent.
        switch (kind) {
            case 0:
                return BoardApi$snapshot$2.invoke(session);
            case 1:
                return BoardApi$snapshot$2$2.invoke(session);
            case 2:
                return BoardApi.isDraftSessionCurrent(session);
            default:
                return BoardApi.isStartSessionCurrent(session);
        }
    }
}
