/*
 * One-shot coroutine body that logs a warning, tagged "AlertModeOverlay", when the captured alert
 * layout spec reports overflow. invoke builds a fresh copy through create and runs invokeSuspend
 * once without suspending; the layout spec is the only state it carries.
 */
package app.quabedex.ui;

import app.exit.AlertLayoutSpec;
import app.util.ResultUtils;
import app.quabedex.services.Logger;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class AlertHeightWarningJob extends SuspendLambda implements Function2 {
    public final AlertLayoutSpec layout;

    public AlertHeightWarningJob(AlertLayoutSpec alertLayoutSpec, Continuation c) {
        super(2, c);
        this.layout = alertLayoutSpec;
    }

    @Override
    public final Continuation create(Object scopeObj, Continuation c) {
        return new AlertHeightWarningJob(this.layout, c);
    }

    @Override
    public final Object invoke(Object scopeObj, Object continuationObj) {
        // Each call gets its own job bound to the new continuation; invoke discards what
        // invokeSuspend returns and hands back Unit.
        AlertHeightWarningJob job = (AlertHeightWarningJob) create((CoroutineScope) scopeObj, (Continuation) continuationObj);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(obj);
        // When overflow is false nothing is logged, so a layout that fits stays silent.
        if (this.layout.overflow) {
            Logger.INSTANCE.warning("Alert mode height insufficient; sections compressed below minimum", "AlertModeOverlay");
        }
        return Unit.INSTANCE;
    }
}
