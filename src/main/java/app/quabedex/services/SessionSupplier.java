/*
 * Supplier bound to one session: kind 0 handles a native logout, kind 1 reacts to a feature
 * change, and any other kind calls PageSecureAPI to load for that session.
 */
package app.quabedex.services;

import kotlin.jvm.functions.Function0;

public final class SessionSupplier implements Function0 {
    public final AuthSession session;
    public final int kind;

    public SessionSupplier(int kind, AuthSession session) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return HistoryRetentionSync.handleNativeLogout(session);
            case 1:
                return HistoryRetentionSync.onFeatureChanged(session);
            default:
        }
        return PageSecureAPI.loadForSession(session);
    }
}
