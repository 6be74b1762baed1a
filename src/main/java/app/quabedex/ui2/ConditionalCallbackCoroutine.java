/*
 * Coroutine body, as a SuspendLambda run with a scope, that reads a boolean state once and, if it
 * is true, calls the Function0 held in a second state. It never suspends, so it finishes in one
 * invokeSuspend pass and always returns Unit.
 */
package app.quabedex.ui2;

// Runs the stored callback when the enabled flag is set.
public final class ConditionalCallbackCoroutine extends SuspendLambda implements Function2 {
    public final MutableState2 enabledState;
    public final MutableState2 onConfirm;

    public ConditionalCallbackCoroutine(MutableState2 enabledState, MutableState2 onConfirm, Continuation continuation) {
        super(2, continuation);
        this.enabledState = enabledState;
        this.onConfirm = onConfirm;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each launch gets a fresh instance holding the same two states, so instances never share
        // a continuation.
        return new ConditionalCallbackCoroutine(this.enabledState, this.onConfirm, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ConditionalCallbackCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ContactIcons.I(obj);
        float spacing = DialogDimens.spacing;
        // Both states are read when the body runs, not when it is built, so the latest flag and
        // callback are used. When the flag is false nothing is called.
        if (((Boolean) this.enabledState.getValue()).booleanValue()) {
            ((Function0) this.onConfirm.getValue()).invoke();
        }
        return Unit.a;
    }
}
