/*
 * A coroutine body that sets a Boolean state holder to false when a counter is below two. invoke
 * builds a fresh copy bound to the given continuation through create and runs its invokeSuspend at
 * once. Since invokeSuspend always returns Y3.p_2.a, the work completes within invoke.
 */
package app.quabedex.pages;

public final class ConfirmationCountResetJob extends e4.i_2 implements m4.e_2 {
    public final a4.b_2 state;
    public final V.d0_2 stateHolder;

    public ConfirmationCountResetJob(a4.b_2 state, V.d0_2 stateHolder, c4.c_2 continuation) {
        super(2, continuation);
        this.state = state;
        this.stateHolder = stateHolder;
    }

    @Override
    public final c4.c_2 create(Object obj, c4.c_2 continuation) {
        return new ConfirmationCountResetJob(state, stateHolder, continuation);
    }

    @Override
    public final Object invoke(Object pmPresent, Object pm) {
        ConfirmationCountResetJob job = (ConfirmationCountResetJob) create((w4.y_2) pmPresent, (c4.c_2) pm);
        Y3.p_2 unit = Y3.p_2.a;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        d4.a_2 suspended = d4.a_2.COROUTINE_SUSPENDED;
        O4.l_2.E(result);
        // The reset happens only when state.a() is below 2. A value of 1 sets the holder to false,
        // while 2 leaves it unchanged.
        if (state.a() < 2) {
            float spacing = PageDimens.spacing;
            stateHolder.setValue(Boolean.FALSE);
        }
        return Y3.p_2.a;
    }
}
