/*
 * Passes one fixed boolean to a stored callback as a job. create copies callback and value onto a
 * new instance tied to the given completion. invoke then runs that copy's invokeSuspend at once,
 * which boxes value and calls callback.invoke with it.
 */
package app.exit;

public final class CallbackInvoker extends d4.i_2 implements l4.e_2 {
    public final l4.c_2 callback;
    public final boolean value;

    public CallbackInvoker(l4.c_2 callback, boolean value, b4.c_2 completion) {
        super(2, completion);
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final b4.c_2 create(Object scope, b4.c_2 completion) {
        return new CallbackInvoker(callback, value, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Works on the fresh copy rather than on this instance. scope must be a v4.y_2, or the
        // cast throws ClassCastException.
        CallbackInvoker invoker = (CallbackInvoker) create((v4.y_2) scope, (b4.c_2) completion);
        X3.p_2 unit = X3.p_2.a;
        invoker.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        c4.a_2 suspended = c4.a_2.COROUTINE_SUSPENDED;
        X2.c_2.O(result);
        Boolean boxed = value;
        callback.invoke(boxed);
        return X3.p_2.a;
    }
}
