/*
 * Captures a session, an API client and a kind; invoke passes both to isWebSessionCurrent for kind
 * 0 and to isEndSessionCurrent for any other kind.
 */
package app.quabedex.services;

/** Callback bound to a session and API client; kind selects the check that runs. */
public final class WebSessionSupplier implements m4.a_2 {
    public final AuthSession session;
    public final API api;
    public final int kind;
    public WebSessionSupplier(AuthSession session, API api, int kind) {
        this.session = session; this.api = api; this.kind = kind;
    }
    @Override
    public Object invoke() {
        switch (kind) {
            case 0: return WebSessionAPIKt.isWebSessionCurrent(session, api);
            default: return WebSessionAPIKt.isEndSessionCurrent(session, api);
        }
    }
}
