/*
 * Wraps another zero-argument function so it can be handed to one of two targets when invoked.
 * Index 0 passes it to the identity reset dialog's reset-and-dismiss action. Any other index
 * passes it to the session peer observer runner.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function0;

/** Shared lambda class; {@code caseIndex} selects which body runs. */
public final class WrappedThunk implements Function0 {
    public final int caseIndex;
    public final Function0 supplier;

    /**
     * Here the index comes first in the constructor, ahead of the captured supplier.
     */
    public WrappedThunk(int i, Function0 function0) {
        this.caseIndex = i;
        this.supplier = function0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return IdentityKeyViewsKt$IdentityResetDialog$1.resetIdentityAndDismiss(this.supplier);
            default:
                return SessionBindingKt$observeSessionPeers$2.runObserver(this.supplier);
        }
    }
}
