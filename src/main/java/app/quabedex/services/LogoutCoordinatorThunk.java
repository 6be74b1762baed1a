package app.quabedex.services;

/**
 * Zero-argument callback capturing a {@link LogoutCoordinator}, forwarding to one of several
 * functions chosen by {@code selector}.
 */
public final class LogoutCoordinatorThunk implements l4.a_2 {
    private final int selector;
    private final LogoutCoordinator coordinator;

    public LogoutCoordinatorThunk(LogoutCoordinator coordinator, int selector) {
        super();
        this.selector = selector;
        this.coordinator = coordinator;
    }

    @Override
    public final Object invoke() {
        // Both branches act on the coordinator captured at construction. Any selector other than 0
        // calls finishPending.
        switch (selector) {
            case 0: return LogoutCoordinator.currentValue(coordinator);
            default: return LogoutCoordinator.finishPending(coordinator);
        }
    }
}
