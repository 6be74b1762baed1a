/*
 * A coroutine body that calls the stored callback with the stored Boolean flag. invoke creates a
 * copy bound to the given continuation and runs invokeSuspend right away, so the callback fires
 * within invoke. The callback's own return value is discarded and Y3.p_2.a is returned.
 */
package app.quabedex.pages;

public final class DeferredCallbackJob extends e4.i_2 implements m4.e_2 {
    public final m4.c_2 callback;
    public final boolean flag;

    public DeferredCallbackJob(m4.c_2 callback, boolean flag, c4.c_2 continuation) {
        super(2, continuation);
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public final c4.c_2 create(Object obj, c4.c_2 continuation) {
        return new DeferredCallbackJob(callback, flag, continuation);
    }

    @Override
    public final Object invoke(Object pmPresent, Object pm) {
        DeferredCallbackJob job = (DeferredCallbackJob) create((w4.y_2) pmPresent, (c4.c_2) pm);
        Y3.p_2 unit = Y3.p_2.a;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        d4.a_2 suspended = d4.a_2.COROUTINE_SUSPENDED;
        O4.l_2.E(result);
        Boolean localFlag = flag;
        callback.invoke(localFlag);
        return Y3.p_2.a;
    }
}
