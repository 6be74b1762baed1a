/*
 * A supplier that holds a SecureStore and makes sure a local history root exists in it. Kind 0
 * calls the Locked variant, and any other kind calls the plain one.
 */
package app.quabedex.services;

public final class SecureStoreSupplier implements m4.a_2 {
    public final int kind;
    public final SecureStore store;

    public SecureStoreSupplier(SecureStore store, int kind) {
        this.kind = kind;
        this.store = store;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return LocalHistoryRootCoordinator.ensureRootFromStoreLocked(store);
            default: return LocalHistoryRootCoordinator.ensureRootFromStore(store);
        }
    }
}
