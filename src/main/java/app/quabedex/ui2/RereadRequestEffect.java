/*
 * Coroutine body that asks the view model's port to reread, once per run. invoke copies the
 * captured view model into a new instance through create and runs it straight through, returning
 * Unit without suspending.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.HistoryRetentionViewModel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RereadRequestEffect extends SuspendLambda implements Function2 {
    public final HistoryRetentionViewModel $boardRepository;

    public RereadRequestEffect(HistoryRetentionViewModel historyRetentionViewModel, Continuation continuation) {
        super(2, continuation);
        this.$boardRepository = historyRetentionViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RereadRequestEffect(this.$boardRepository, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((RereadRequestEffect) create((CoroutineScope)obj, (Continuation)obj2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows the failure if the coroutine was resumed with a failed Result, so no reread is
        // requested in that case.
        ResultKt.throwOnFailure(obj);
        // Nothing guards or dedupes this call, so each run makes exactly one requestReread call.
        // An exception from it propagates out of invokeSuspend.
        this.$boardRepository.port.requestReread();
        return Unit.INSTANCE;
    }
}
