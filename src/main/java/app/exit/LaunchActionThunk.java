/*
 * Launches one job on scope each time it is invoked, with kind picking which: 0 a ProcessorRunner,
 * 1 a DismissContinuation, 2 a RebuildTrustJob, and anything else an AwaitIdleJob. Each job is
 * built from controller and null and handed to v4.A_2.x with 3 as its last argument. invoke
 * returns X3.p_2.a right after that call.
 */
package app.exit;

public final class LaunchActionThunk implements l4.a_2 {
    /**
     * Any value outside 0 to 2 falls through to AwaitIdleJob.
     */
    public final int kind;
    public final v4.y_2 scope;
    public final app.quabedex.contacts.GroupRosterViewModel controller;

    public LaunchActionThunk(v4.y_2 scope, app.quabedex.contacts.GroupRosterViewModel controller, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    ProcessorRunner runner = new ProcessorRunner(controller, null);
                    v4.A_2.x(scope, null, null, runner, 3);
                    return X3.p_2.a;
                }
            case 1:
                {
                    DismissContinuation dismissal = new DismissContinuation(controller, null);
                    v4.A_2.x(scope, null, null, dismissal, 3);
                    return X3.p_2.a;
                }
            case 2:
                {
                    RebuildTrustJob rebuildJob = new RebuildTrustJob(controller, null);
                    v4.A_2.x(scope, null, null, rebuildJob, 3);
                    return X3.p_2.a;
                }
            default:
                {
                    AwaitIdleJob awaitJob = new AwaitIdleJob(controller, null);
                    v4.A_2.x(scope, null, null, awaitJob, 3);
                    return X3.p_2.a;
                }
        }
    }
}
