/*
 * Supplier that binds a logout coordinator and a task object and, by kind, retries the logout (0),
 * handles the job (1) or releases the job (any other kind).
 */
package app.quabedex.services;

import kotlin.jvm.functions.Function0;

public final class LogoutTaskSupplier implements Function0 {
    public final LogoutCoordinator coordinator;
    public final Object task;
    public final int kind;

    public LogoutTaskSupplier(LogoutCoordinator coordinator, Object task, int kind) {
        this.kind = kind;
        this.coordinator = coordinator;
        this.task = task;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return LogoutCoordinator$retryLogout$2.retry(coordinator, task);
            case 1:
                return LogoutCoordinator.handleJob(coordinator, task);
            // Empty default: other kinds leave the switch and reach releaseJob below.
            default:
        }
        return LogoutCoordinator.releaseJob(coordinator, task);
    }
}
