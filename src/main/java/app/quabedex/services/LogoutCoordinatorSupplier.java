/*
 * A supplier that holds a LogoutCoordinator and one untyped argument. By kind, it retries the
 * logout, clears credentials for that argument, or retires a pending entry.
 */
package app.quabedex.services;

public final class LogoutCoordinatorSupplier implements m4.a_2 {
    public final int kind;
    public final LogoutCoordinator coordinator;
    public final Object argument;

    public LogoutCoordinatorSupplier(LogoutCoordinator coordinator, Object argument, int kind) {
        this.kind = kind;
        this.coordinator = coordinator;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return LogoutCoordinator$retryLogout$2.retryLogout$lambda$5(coordinator, argument);
            case 1: return LogoutCoordinator.clearCredentialsFor(coordinator, argument);
            default: return LogoutCoordinator.retirePending$lambda$2(coordinator, argument);
        }
    }
}
