/*
 * Binds a SecureStore and a key so a later no-argument invoke can read from the contact acceptance
 * store. Kind 0 uses readStoredValue and every other kind uses readFromStore.
 */
package app.quabedex.security;

import app.quabedex.services.SecureStore;

public final class ContactStoreAction implements l4.a_2 {
    public final SecureStore store;

    public final String key;

    public ContactStoreAction(SecureStore store, String key, int kind) {
        this.kind = kind;
        this.store = store;
        this.key = key;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ContactAcceptanceStore.readStoredValue(this.store, this.key);
            default:
                return ContactAcceptanceStore.readFromStore(this.store, this.key);
        }
    }

    public final int kind;
}
