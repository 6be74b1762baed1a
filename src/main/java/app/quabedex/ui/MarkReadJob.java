/*
 * Coroutine body that sets a captured integer state to 1 when a UUID was supplied. invoke makes a
 * fresh copy through create with the same UUID and state and runs invokeSuspend once, without
 * suspending.
 */
package app.quabedex.ui;

import app.compose.ColorState;
import app.compose.ColorStateImpl;
import app.util.ResultUtils;
import java.util.UUID;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class MarkReadJob extends SuspendLambda implements Function2 {
    public final UUID $uuid;
    public final ColorState $touchCount;

    /**
     * The state object is held by reference, so the write lands in the caller's holder.
     */
    public MarkReadJob(UUID uuid, ColorState colorState, Continuation continuation) {
        super(2, continuation);
        this.$uuid = uuid;
        this.$touchCount = colorState;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new MarkReadJob(this.$uuid, this.$touchCount, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Continuation continuation2 = (Continuation) continuation;
        MarkReadJob markReadJob = (MarkReadJob) create((CoroutineScope) scope, continuation2);
        Unit unit = Unit.INSTANCE;
        markReadJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(obj);
        // A null UUID leaves the state untouched. Otherwise the state is cast to ColorStateImpl
        // and set to 1, so running the job twice still leaves 1 instead of counting up.
        if (this.$uuid != null) {
            ((ColorStateImpl) this.$touchCount).setIntValue(1);
        }
        return Unit.INSTANCE;
    }
}
