/*
 * Supplier that pairs a session with a long boundary value and, when invoked, either merges it
 * (kind 0) or applies it (any other kind) through HistoryRetentionSync.
 */
package app.quabedex.services;

import kotlin.jvm.functions.Function0;

public final class SessionLongSupplier implements Function0 {
    public final AuthSession session;
    public final int kind;
    public final long value;

    public SessionLongSupplier(AuthSession session, long value, int kind) {
        this.kind = kind;
        this.session = session;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return HistoryRetentionSync.mergeBoundary(session, value);
            default:
        }
        return HistoryRetentionSync.applyBoundary(session, value);
    }
}
