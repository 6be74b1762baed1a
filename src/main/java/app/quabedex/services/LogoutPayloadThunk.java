package app.quabedex.services;

/**
 * Zero-argument callback capturing a {@link LogoutCoordinator} and a payload, forwarding to one
 * of several functions chosen by {@code selector}.
 */
public final class LogoutPayloadThunk implements l4.a_2 {
    private final int selector;
    private final LogoutCoordinator coordinator;
    /**
     * payload stays untyped and is passed on as given, so each branch receives exactly what the
     * constructor got.
     */
    private final Object payload;

    public LogoutPayloadThunk(LogoutCoordinator coordinator, Object payload, int selector) {
        super();
        this.selector = selector;
        this.coordinator = coordinator;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        // Every selector above 1, and any negative one, calls retirePending.
        switch (selector) {
            case 0: return LogoutCoordinator$retryLogout$2.isCurrent(coordinator, payload);
            case 1: return LogoutCoordinator.clearCredentialsOf(coordinator, payload);
            default: return LogoutCoordinator.retirePending(coordinator, payload);
        }
    }
}
