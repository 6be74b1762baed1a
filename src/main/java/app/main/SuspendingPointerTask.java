/*
 * Coroutine body for a pointer input scope that launches two child gesture tasks, one driving
 * PointerGestureState and one given the L.N0 object, and returns without waiting for either.
 * create() copies the captured inputs into a fresh instance and stores the scope argument it
 * receives in lastValue. invokeSuspend reads that scope back and launches both tasks in it, so
 * create() must run before invokeSuspend.
 */
package app.main;

public final class SuspendingPointerTask extends e4.i_2 implements m4.e_2 {
    public final F0.D_2 pointerScope;
    public final L.N0 repository;
    public final PointerGestureState state;
    public Object lastValue;

    public SuspendingPointerTask(F0.D_2 pointerScope, PointerGestureState state, L.N0 repository,
            c4.c_2 continuation) {
        super(2, continuation);
        this.pointerScope = pointerScope;
        this.state = state;
        this.repository = repository;
    }

    @Override
    public final c4.c_2 create(Object p1, c4.c_2 continuation) {
        PointerGestureState state = this.state;
        L.N0 repository = this.repository;
        SuspendingPointerTask task = new SuspendingPointerTask(pointerScope, state, repository, continuation);
        task.lastValue = p1;
        return task;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // invoke builds a fresh instance and runs its body once; its result is dropped and unit is
        // returned, since the body only launches children and does not suspend.
        SuspendingPointerTask task = (SuspendingPointerTask) create((w4.y_2) p1, (c4.c_2) p2);
        Y3.p_2 unit = Y3.p_2.a;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        d4.a_2 suspended = d4.a_2.COROUTINE_SUSPENDED;
        // O4.l_2.E is applied to the incoming result before any work.
        O4.l_2.E($result);
        w4.y_2 scope = (w4.y_2) lastValue;
        // both gesture tasks start right away in the caller's scope
        w4.z_2 start = w4.z_2.UNDISPATCHED;
        F0.D_2 input;
        w4.A_2.w(scope, null, start, new GestureStateTask(input = pointerScope, state, null), 1);
        // Both tasks share the same pointer scope, and GestureStateTask is launched first.
        w4.A_2.w(scope, null, start, new GestureRepositoryTask(input, repository, null), 1);
        return Y3.p_2.a;
    }
}
