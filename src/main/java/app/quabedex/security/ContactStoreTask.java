/*
 * Defers a read or a clear of one secure-store entry for contact acceptance: variant 0 reads and
 * any other value clears.
 */
package app.quabedex.security;

import app.quabedex.services.SecureStore;
import kotlin.jvm.functions.Function0;

/** Contact acceptance store operations on a secure store entry. */
public final class ContactStoreTask implements Function0 {
    public final int variant;
    public final SecureStore store;
    public final String key;
    /**
     * The host argument becomes the entry key that both operations use.
     */
    public ContactStoreTask(SecureStore store, String host, int variant) {
        this.variant = variant;
        this.store = store;
        this.key = host;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:  return ContactAcceptanceStore.readEntry(store, key);
            default: return ContactAcceptanceStore.clearEntry(store, key);
        }
    }
}
