package app.quabedex.services;

/**
 * Zero-argument callback capturing a {@link SecureStore}, forwarding to one of several functions
 * chosen by {@code selector}.
 */
public final class SecureStoreThunk implements l4.a_2 {
    private final int selector;
    private final SecureStore store;

    public SecureStoreThunk(SecureStore store, int selector) {
        super();
        this.selector = selector;
        this.store = store;
    }

    @Override
    public final Object invoke() {
        // Selector 0 loads or creates the root in the captured store. Any other value calls
        // ensureRootIn on that same store.
        switch (selector) {
            case 0: return LocalHistoryRootCoordinator.loadOrCreateRoot(store);
            default: return LocalHistoryRootCoordinator.ensureRootIn(store);
        }
    }
}
