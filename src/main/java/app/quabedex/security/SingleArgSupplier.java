/*
 * Defers a one-operand call. The single captured value is cast to the type the selected target
 * expects only when invoke runs.
 */
package app.quabedex.security;

public final class SingleArgSupplier implements l4.a_2 {
    public final int kind;
    public final Object value;

    /**
     * Unlike the sibling suppliers, this constructor takes the selector first and the value
     * second.
     */
    public SingleArgSupplier(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 3 pick named targets, and every other value reaches the session-liveness
        // check. That check needs a VerificationSession, so the value's type must match the kind
        // chosen at construction.
        switch (kind) {
            case 0:
                return IdentityKeyViewsKt$IdentityOwnKeyCard$1.bootstrapOwnKey((v4.y_2) value);
            case 1:
                return NearbyBluetoothTransport.disconnectLinkGatt((NearbyBluetoothTransport.Link) value);
            case 2:
                return NearbyLanTransport.closeLink((NearbyLanTransport.Link) value);
            case 3:
                return E2EEEnvelope.isCurrentIdentityKey((IdentityPublicKey) value);
            default:
                return E2EEEnvelope.isSessionLive((VerificationSession) value);
        }
    }
}
