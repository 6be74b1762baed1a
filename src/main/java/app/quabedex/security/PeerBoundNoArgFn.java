/*
 * Pairs a PeerKeyObserver with an identity key so that readKeyPinRecord (kind 0) or readKeyPin
 * (any other kind) can be called later with no arguments.
 */
package app.quabedex.security;

/** No-argument function bound to an observer and a key; {@code kind} chooses the target call. */
public final class PeerBoundNoArgFn implements m4.a_2 {
    public final int kind;
    public final PeerKeyObserver observer;
    public final IdentityPublicKey identityKey;

    public PeerBoundNoArgFn(PeerKeyObserver observer, IdentityPublicKey identityKey, int kind) {
        this.kind = kind;
        this.observer = observer;
        this.identityKey = identityKey;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                return PeerKeyObserver.readKeyPinRecord(observer, identityKey);
            }
            default: {
                return PeerKeyObserver.readKeyPin(observer, identityKey);
            }
        }
    }
}
