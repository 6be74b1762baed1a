/*
 * Coroutine body that asks FindMeSessionMgr to purge expired history each time it runs, and
 * carries no state of its own.
 */
package app.quabedex.ui;

import app.util.ResultUtils;
import app.quabedex.findme.FindMeSessionMgr;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FindMePurgeJob extends SuspendLambda implements Function2 {
    /**
     * The arity goes straight to SuspendLambda; create passes 2, matching the
     * scope-and-continuation pair of Function2.
     */
    public FindMePurgeJob(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new FindMePurgeJob(2, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Continuation continuation2 = (Continuation) continuation;
        // A new job bound to the given continuation runs the purge once, and invoke returns Unit
        // whatever invokeSuspend returns.
        FindMePurgeJob findMePurgeJob = (FindMePurgeJob) create((CoroutineScope) scope, continuation2);
        Unit unit = Unit.INSTANCE;
        findMePurgeJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(obj);
        // Called directly with no suspension point, so Unit comes back unless the purge throws.
        FindMeSessionMgr.INSTANCE.purgeExpiredHistory();
        return Unit.INSTANCE;
    }
}
