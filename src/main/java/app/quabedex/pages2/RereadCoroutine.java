/*
 * A coroutine body that tells the HistoryRetentionViewModel's sync object to request a reread and
 * then finishes; it never suspends.
 */
package app.quabedex.pages2;

import app.feedback.HistoryRetentionViewModel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RereadCoroutine extends SuspendLambda implements Function2 {
    public final HistoryRetentionViewModel session;

    public RereadCoroutine(HistoryRetentionViewModel session, Continuation continuation) {
        super(2, continuation);
        this.session = session;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed result carries a failure, so requestReread is not reached after
        // an error.
        ResultKt.throwOnFailure(result);
        session.sync.requestReread();
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Copies the captured view model into a fresh instance bound to the given completion, so
        // each launch runs its own coroutine.
        return new RereadCoroutine(session, completion);
    }

    @Override
    public final Object invoke(Object value1, Object value2) {
        // Builds that fresh instance and runs its body at once with Unit; since the body never
        // suspends, the result is always Unit.
        RereadCoroutine coroutine = (RereadCoroutine) create((CoroutineScope) value1, (Continuation) value2);
        Unit result = Unit.INSTANCE;
        coroutine.invokeSuspend(result);
        return result;
    }
}
