/*
 * Forwards lifecycle callbacks, which arrive through c with an owner and an event, to a static
 * dispatcher chosen by kind. The captured target is passed first.
 */
package app.quabedex.findme;

public final class LifecycleObserverAdapter implements androidx.lifecycle.t_2 {
    public final int kind;
    public final Object target;

    public LifecycleObserverAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void c(androidx.lifecycle.v_2 lifecycleOwner, androidx.lifecycle.n_2 event) {
        // Kind 0 expects a BackgroundLocationOptInController as target. Any other kind expects a
        // FindMeMapVM, and a mismatch fails the cast on the first event.
        switch (this.kind) {
            case 0:
                BackgroundLocationDisclosureKt.dispatchLifecycleEvent((BackgroundLocationOptInController) this.target, lifecycleOwner, event);
                return;
            default:
                FindMeMapScreenKt.dispatchLifecycleEvent((FindMeMapVM) this.target, lifecycleOwner, event);
                return;
        }
    }
}
