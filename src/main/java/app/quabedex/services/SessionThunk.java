package app.quabedex.services;

/**
 * Zero-argument callback capturing an {@link AuthSession}, forwarding to one of several
 * functions chosen by {@code selector}.
 */
public final class SessionThunk implements l4.a_2 {
    private final int selector;
    private final AuthSession session;

    public SessionThunk(AuthSession session, int selector) {
        super();
        this.selector = selector;
        this.session = session;
    }

    @Override
    public final Object invoke() {
        // Only 0 and 1 are matched. Any other selector, including negatives, checks whether the
        // captured session is still current.
        switch (selector) {
            case 0: return HistoryRetentionSync.logoutHandler(session);
            case 1: return HistoryRetentionSync.sessionChangedHandler(session);
            default: return PageSecureAPI.isSessionCurrent(session);
        }
    }
}
