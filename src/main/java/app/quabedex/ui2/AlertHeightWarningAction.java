/*
 * Coroutine body that checks a shared alert-mode state once and logs a warning when its
 * heightInsufficient flag is set. Each run goes through create, which copies the captured state
 * into a new instance bound to the given continuation, and then through invokeSuspend, which
 * finishes without suspending and returns Unit.
 */
package app.quabedex.ui2;

import app.quabedex.services.Logger;
import app.quabedex.ui.AlertModeState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class AlertHeightWarningAction extends SuspendLambda implements Function2 {
    /**
     * Captured at construction but read only when the body runs, so the warning reflects the flag
     * at that moment, not at creation.
     */
    public final AlertModeState $alertState;

    public AlertHeightWarningAction(AlertModeState alertModeState, Continuation continuation) {
        super(2, continuation);
        this.$alertState = alertModeState;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return new AlertHeightWarningAction(this.$alertState, continuation);
    }

    /**
     * Ignores what invokeSuspend returns and returns Unit; the body never suspends, so nothing is
     * lost.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((AlertHeightWarningAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // throwOnFailure rethrows the exception if the coroutine was resumed with a failed Result,
        // so the check below runs only on a normal start.
        ResultKt.throwOnFailure(obj);
        if (this.$alertState.heightInsufficient) {
            Logger.INSTANCE.warning("Alert mode height insufficient; sections compressed below minimum", "AlertModeOverlay");
        }
        return Unit.INSTANCE;
    }
}
