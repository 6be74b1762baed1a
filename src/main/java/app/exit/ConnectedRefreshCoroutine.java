/*
 * Coroutine body that requests a page-history refresh only while the shared connection state reads
 * CONNECTED. The check happens once, when the body runs, and the body never suspends. create
 * builds a new instance around the same trigger and state, and invoke runs that instance straight
 * away and returns Unit.
 */
package app.exit;

import app.quabedex.services.PageHistoryRefreshTrigger;
import app.quabedex.services.WsState;

public final class ConnectedRefreshCoroutine extends coroutinesimpl.SuspendLambdaBase implements functions.BinaryFunction {
    public final PageHistoryRefreshTrigger trigger;
    public final runtime.MutableState2 connectionState;

    public ConnectedRefreshCoroutine(PageHistoryRefreshTrigger pageHistoryRefreshTrigger, runtime.MutableState2 mutableState2, coroutines.Continuation continuation) {
        super(2, continuation);
        this.trigger = pageHistoryRefreshTrigger;
        this.connectionState = mutableState2;
    }

    @Override
    public final coroutines.Continuation create(Object obj, coroutines.Continuation continuation) {
        return new ConnectedRefreshCoroutine(this.trigger, this.connectionState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ConnectedRefreshCoroutine coroutine = (ConnectedRefreshCoroutine) create((jobs.CoroutineScope) obj, (coroutines.Continuation) obj2);
        base.UnitValue value = base.UnitValue.INSTANCE;
        coroutine.invokeSuspend(value);
        return value;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        intrinsics.CoroutineSingletons coroutineSingletons = intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        util.ResultUtils.throwOnFailure(obj);
        // The state is read at the moment the body runs, so a connection that comes up later does
        // not trigger a request from this run. Any WsState other than CONNECTED leaves the trigger
        // untouched.
        if ((WsState) this.connectionState.getValue() == WsState.CONNECTED) {
            this.trigger.request();
        }
        return base.UnitValue.INSTANCE;
    }
}
