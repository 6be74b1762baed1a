/*
 * A supplier that holds a LogoutCoordinator. Kind 0 reads its current value, and any other kind
 * finishes its pending logout.
 */
package app.quabedex.services;

public final class LogoutSupplier implements m4.a_2 {
    public final int kind;
    public final LogoutCoordinator coordinator;

    public LogoutSupplier(LogoutCoordinator coordinator, int kind) {
        this.kind = kind;
        this.coordinator = coordinator;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return LogoutCoordinator.currentValue(coordinator);
            default: return LogoutCoordinator.finishPending$lambda$1(coordinator);
        }
    }
}
