/*
 * Pairs a one-argument callback with a kind; onSuccess casts the callback to the type that kind
 * requires and passes it, together with the task result, into UpdateMgr.
 */
package app.quabedex.services;

/** Success listener that hands the task result to the wrapped callback. */
public final class UpdateSuccessCallback implements X2.g_2 {
    public final m4.c_2 callback;
    public final int kind;
    public UpdateSuccessCallback(int kind, m4.c_2 callback) {
        this.kind = kind; this.callback = callback;
    }
    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 0: UpdateMgr.forwardToRouter((SingleArgRouter) callback, result); break;
            // Any kind but 0 needs a PrimaryDispatch here, or the cast throws.
            default: UpdateMgr.forwardToDispatch((PrimaryDispatch) callback, result); break;
        }
    }
}
