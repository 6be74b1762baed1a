/*
 * Captures a SecureStore and a kind, and on each invoke passes that store to one of two static
 * targets and returns what it gives back.
 */
package app.quabedex.security;

import app.quabedex.services.SecureStore;

/** Store-bound callback; kind selects the action that runs. */
public final class SecretStoreSupplier implements m4.a_2 {
    public final SecureStore store;
    public final int kind;
    public SecretStoreSupplier(SecureStore store, int kind) {
        this.store = store; this.kind = kind;
    }
    @Override
    public Object invoke() {
        switch (kind) {
            case 0: return IdentitySecretStore.fromStore(store);
            // Any kind other than 0, negative values included, selects this call.
            default: return PeerKeyObserver.passStore(store);
        }
    }
}
