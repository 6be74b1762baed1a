/*
 * Coroutine body that asks the page-history refresh trigger for a refresh only when the flag
 * captured at construction is true. It finishes without suspending. create copies the flag and
 * trigger into a fresh instance for each start, and invoke builds one and runs it at once.
 */
package app.exit;

import app.quabedex.services.PageHistoryRefreshTrigger;

public final class ConditionalRequestCoroutine extends coroutinesimpl.SuspendLambdaBase implements functions.BinaryFunction {
    public final boolean shouldRequest;
    public final PageHistoryRefreshTrigger trigger;

    public ConditionalRequestCoroutine(boolean z, PageHistoryRefreshTrigger pageHistoryRefreshTrigger, coroutines.Continuation continuation) {
        super(2, continuation);
        this.shouldRequest = z;
        this.trigger = pageHistoryRefreshTrigger;
    }

    @Override
    public final coroutines.Continuation create(Object obj, coroutines.Continuation continuation) {
        return new ConditionalRequestCoroutine(this.shouldRequest, this.trigger, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is only cast; the body never reads it, and only the continuation is
        // carried into the new instance.
        ConditionalRequestCoroutine coroutine = (ConditionalRequestCoroutine) create((jobs.CoroutineScope) obj, (coroutines.Continuation) obj2);
        base.UnitValue value = base.UnitValue.INSTANCE;
        coroutine.invokeSuspend(value);
        return value;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        intrinsics.CoroutineSingletons coroutineSingletons = intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed value is a failure result, before any work is done.
        util.ResultUtils.throwOnFailure(obj);
        if (this.shouldRequest) {
            this.trigger.request();
        }
        return base.UnitValue.INSTANCE;
    }
}
