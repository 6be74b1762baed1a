/*
 * Pushes the current quick-fix state for one id into a QuickFixTracker. It reads the fix held in
 * fixState and keeps it only if FixValidator judges it fresh at the current elapsed-realtime
 * clock, otherwise it passes null. It also combines the target's enabled flag with the live
 * enabledState toggle, then passes the id, the flag and the fix to tracker.update. The body never
 * suspends, so a single invoke runs it to completion.
 */
package app.quabedex.ui;

import android.os.SystemClock;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.runtime.MutableState;
import util.FixValidator;
import app.quabedex.contacts.AlertModeTarget;
import app.quabedex.contacts.PublishedQuickFix;
import app.quabedex.contacts.QuickFixTracker;

public final class FreshValueCoroutine extends SuspendLambda implements Function2 {

    public final QuickFixTracker tracker;

    public final long id;

    public final AlertModeTarget target;

    public final MutableState fixState;

    public final MutableState enabledState;

    public FreshValueCoroutine(QuickFixTracker coordinator, long j, AlertModeTarget request, MutableState v02, MutableState v03, Continuation continuation) {
        super(2, continuation);
        this.tracker = coordinator;
        this.id = j;
        this.target = request;
        this.fixState = v02;
        this.enabledState = v03;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MutableState v02 = this.fixState;
        MutableState v03 = this.enabledState;
        AlertModeTarget alertModeTarget = this.target;
        return new FreshValueCoroutine(this.tracker, this.id, alertModeTarget, v02, v03, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // create copies the captured fields into a new instance bound to the given continuation.
        // invokeSuspend is then called directly, its result is discarded, and Unit is returned.
        FreshValueCoroutine coroutine = (FreshValueCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        PublishedQuickFix value = (PublishedQuickFix) this.fixState.getValue();
        // A null fix stays null. A non-null fix is kept only when isFresh returns true for the
        // nanosecond clock reading; otherwise the tracker receives null.
        PublishedQuickFix freshValue = value == null || !FixValidator.isFresh(value, SystemClock.elapsedRealtimeNanos()) ? null : value;
        Long key = new Long(this.id);
        // The result is true only when both the target and the live toggle are on; for example,
        // target.enabled true with enabledState false gives false.
        boolean enabled = this.target.enabled && (Boolean) this.enabledState.getValue();
        this.tracker.update(key, enabled, freshValue);
        return Unit.INSTANCE;
    }
}
