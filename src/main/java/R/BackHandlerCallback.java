/*
 * Adapts back-navigation callbacks into coroutine work. Started, progressed and pressed events
 * each launch a new coroutine in scope; that coroutine gets this instance, plus the event where
 * there is one. Cancellation calls onCancel directly.
 */
package R;

public final class BackHandlerCallback extends c.BackCallback {

    public final v4.CoroutineScope scope;

    public final m.FloatState onBack;

    public final A.DeferredActionFunction onCancel;

    public BackHandlerCallback(boolean enabled, v4.CoroutineScope coroutineScope, m.FloatState floatState, A.DeferredActionFunction deferredActionFunction) {
        super(enabled);
        this.scope = coroutineScope;
        this.onBack = floatState;
        this.onCancel = deferredActionFunction;
    }

    @Override
    public final void handleOnBackCancelled() {
        // Runs inside this call rather than in a launched coroutine, so it is not queued behind
        // coroutines started by earlier events.
        this.onCancel.invoke();
    }

    @Override
    public final void handleOnBackPressed() {
        v4.ContextUtils.launch(this.scope, null, null, new BackPressedCoroutine(this, null), 3);
    }

    @Override
    public final void handleOnBackProgressed(c.BackEventInfo backEvent) {
        v4.ContextUtils.launch(this.scope, null, null, new BackProgressedCoroutine(this, backEvent, null), 3);
    }

    @Override
    public final void handleOnBackStarted(c.BackEventInfo backEvent) {
        v4.ContextUtils.launch(this.scope, null, null, new BackStartedCoroutine(this, backEvent, null), 3);
    }
}
