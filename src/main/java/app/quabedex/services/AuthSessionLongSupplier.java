/*
 * A supplier that holds an AuthSession and a time value and passes both to a HistoryRetentionSync
 * action. Kind 0 runs the changed-event action, and any other kind merges the page history
 * boundary.
 */
package app.quabedex.services;

public final class AuthSessionLongSupplier implements m4.a_2 {
    public final int kind;
    public final AuthSession session;
    public final long since;

    public AuthSessionLongSupplier(AuthSession session, long since, int kind) {
        this.kind = kind;
        this.session = session;
        this.since = since;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return HistoryRetentionSync.onChangedEventAction$lambda$3(session, since);
            default: return HistoryRetentionSync.mergePageHistoryBoundaryAction$lambda$2(session, since);
        }
    }
}
