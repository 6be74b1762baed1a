/*
 * Holds a second callback and a kind; invoke passes that callback itself, not its result, to the
 * target chosen by kind, so whether source ever runs is up to that target.
 */
package app.quabedex.security;

/** Callback that hands a wrapped callback to the action selected by kind. */
public final class DelegatingSupplier implements m4.a_2 {
    public final int kind;
    public final m4.a_2 source;
    public DelegatingSupplier(int kind, m4.a_2 source) {
        this.kind = kind; this.source = source;
    }
    @Override
    public Object invoke() {
        switch (kind) {
            case 0: return IdentityKeyViewsKt$IdentityResetDialog$1.dismissAndReset(source);
            case 1: return PeerKeyTrust$recheckPending$3.isStillCurrent(source);
            // Reached for any kind except 0 and 1.
            default: return SessionBindingKt$observeSessionPeers$2.evaluateCurrent(source);
        }
    }
}
