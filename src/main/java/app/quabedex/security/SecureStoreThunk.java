/*
 * Defers use of a captured SecureStore until a zero-argument callback runs. Index 0 passes the
 * store to IdentitySecretStore.defaultKeystore. Any other index passes it to
 * PeerKeyObserver.provideStore.
 */
package app.quabedex.security;

import app.quabedex.services.SecureStore;
import kotlin.jvm.functions.Function0;

/** Shared lambda class; {@code caseIndex} selects which body runs. */
public final class SecureStoreThunk implements Function0 {
    public final SecureStore store;
    public final int caseIndex;

    public SecureStoreThunk(SecureStore secureStore, int i) {
        this.caseIndex = i;
        // Nothing touches the store at construction; it is used only when invoke is called.
        this.store = secureStore;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return IdentitySecretStore.defaultKeystore(this.store);
            default:
                return PeerKeyObserver.provideStore(this.store);
        }
    }
}
