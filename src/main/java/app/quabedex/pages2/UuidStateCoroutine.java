/*
 * Coroutine body that sets the integer state refreshState to 1 when a request id is present.
 * invoke builds a fresh copy through create, bound to the given continuation, and runs it at once.
 * The body has no suspension point, so it always finishes in that first run and returns Unit.
 */
package app.quabedex.pages2;

import java.util.UUID;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class UuidStateCoroutine extends SuspendLambda implements Function2 {
    public final UUID requestId;
    public final V.c0_2 refreshState;

    public UuidStateCoroutine(UUID uuid, V.c0_2 $this_field, Continuation $completion) {
        super(2, $completion);
        this.requestId = uuid;
        this.refreshState = $this_field;
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        return new UuidStateCoroutine(this.requestId, this.refreshState, $completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((UuidStateCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        O4.l_2.E($result);
        // A null requestId leaves refreshState at its previous value.
        if (this.requestId != null) {
            ((V.j0_2) this.refreshState).h(1);
        }
        return Unit.INSTANCE;
    }
}
