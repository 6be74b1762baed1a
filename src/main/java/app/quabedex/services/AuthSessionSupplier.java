/*
 * A no-argument supplier that holds one AuthSession and passes it to one of four calls picked by
 * kind. Any kind other than 0, 1 or 2 runs PageSecureAPI.runForSession.
 */
package app.quabedex.services;

public final class AuthSessionSupplier implements m4.a_2 {
    public final int kind;
    public final AuthSession session;

    public AuthSessionSupplier(AuthSession session, int kind) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return AuthMgr.clearDeletedCredentials$lambda$2(session);
            case 1: return HistoryRetentionSync.logoutAction$lambda$0(session);
            case 2: return HistoryRetentionSync.sessionChangedAction$lambda$1(session);
            default: return PageSecureAPI.runForSession(session);
        }
    }
}
