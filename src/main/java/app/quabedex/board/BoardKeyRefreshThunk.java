/*
 * Defers a gate check over a captured action and a GroupRosterLogin. Kind 0 calls
 * BoardApi$refreshKeys$4.isCurrentAndLoggedIn and any other kind calls BoardApi.openKeyAllowed,
 * both with the same argument order.
 */
package app.quabedex.board;

import app.quabedex.services.GroupRosterLogin;

public final class BoardKeyRefreshThunk implements m4.a_2 {
    public final int kind;
    public final m4.a_2 action;
    public final app.quabedex.services.GroupRosterLogin login;

    public BoardKeyRefreshThunk(m4.a_2 action, GroupRosterLogin login, int kind) {
        this.kind = kind;
        this.action = action;
        this.login = login;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return BoardApi$refreshKeys$4.isCurrentAndLoggedIn(action, login);
            default:
                return BoardApi.openKeyAllowed(action, login);
        }
    }
}
