/*
 * Coroutine body that reads the last PublishedQuickFix from lastState, keeps it only if N4.l_2.x
 * accepts it at the current elapsedRealtimeNanos, and calls timer.publish with the boxed timeout,
 * a location flag and that value or null. The flag is true only when settings.includeLocation and
 * enabledState are both true. create copies all captured inputs for a new continuation, and invoke
 * creates one and runs it immediately.
 */
package app.quabedex.ui2;

import android.os.SystemClock;
import app.quabedex.contacts.AlertModeTarget;
import app.quabedex.contacts.PublishedQuickFix;
import app.quabedex.contacts.QuickFixSink;

public final class SubmitTimedValueCoroutine extends d4.i_2 implements l4.e_2 {
    public final QuickFixSink timer;
    public final long timeoutNanos;
    public final AlertModeTarget settings;
    public final V.d0_2 lastState;
    public final V.d0_2 enabledState;
    public SubmitTimedValueCoroutine(QuickFixSink timer, long timeoutNanos, AlertModeTarget settings, V.d0_2 lastState, V.d0_2 enabledState, b4.c_2 continuation) { super(2, continuation); this.timer = timer; this.timeoutNanos = timeoutNanos; this.settings = settings; this.lastState = lastState; this.enabledState = enabledState; }
    
    @Override public b4.c_2 create(Object obj, b4.c_2 continuation) { V.d0_2 diskCache = this.lastState; V.d0_2 loadingState = this.enabledState; AlertModeTarget settings = this.settings; return new SubmitTimedValueCoroutine(timer, timeoutNanos, settings, diskCache, loadingState, continuation); }
    @Override public Object invoke(Object scope, Object continuation) { SubmitTimedValueCoroutine coroutine = (SubmitTimedValueCoroutine) create((v4.y_2) scope, (b4.c_2) continuation); X3.p_2 result = X3.p_2.a; coroutine.invokeSuspend(result); return result; }
    
    @Override public Object invokeSuspend(Object obj) {
        c4.a_2 suspended = c4.a_2.COROUTINE_SUSPENDED;
        X2.c_2.I(obj);
        PublishedQuickFix value = (PublishedQuickFix) lastState.getValue();
        // only pass the last value on while it is still valid at the current time
        PublishedQuickFix fresh = value == null || !N4.l_2.x(value, SystemClock.elapsedRealtimeNanos()) ? null : value;
        Long nanos = new Long(timeoutNanos);
        // The && skips reading enabledState when includeLocation is false; otherwise enabledState
        // must hold a non-null Boolean, since unboxing null throws NullPointerException.
        boolean f = settings.includeLocation && (Boolean) enabledState.getValue();
        timer.publish(nanos, f, fresh);
        return X3.p_2.a;
    }
}
