package app.quabedex.services;

/**
 * Zero-argument callback capturing an {@link AuthSession} and a timestamp, forwarding to one of
 * several functions chosen by {@code selector}.
 */
public final class SessionTimedThunk implements l4.a_2 {
    private final int selector;
    private final AuthSession session;
    private final long timestamp;

    public SessionTimedThunk(AuthSession session, long timestamp, int selector) {
        super();
        this.selector = selector;
        this.session = session;
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke() {
        // Selector 0 picks the changed-event handler. Every other value, not only 1, picks the
        // merge-boundary handler. Both get the same captured timestamp.
        switch (selector) {
            case 0: return HistoryRetentionSync.onChangedEventHandler(session, timestamp);
            default: return HistoryRetentionSync.mergeBoundaryHandler(session, timestamp);
        }
    }
}
