/*
 * Calls one of two pending-contact composables with the stored contact, enabled flag and
 * completion callback. Kind 0 calls ContactActions2.PendingContactActions, and any other kind
 * calls ContactScreensKt.PendingContactRow. Both pass flags from V.r_2.I(1). Neither reads the
 * Integer argument beyond its cast and null check.
 */
package app.quabedex.ui2;

import app.quabedex.models.PendingContact;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PendingContactLambda implements Function2 {
    public final int kind;
    public final PendingContact contact;
    public final boolean enabled;
    public final Function0 onDone;

    /**
     * The changed argument is accepted but not kept; only kind decides which composable is called.
     */
    public PendingContactLambda(PendingContact pendingContact, boolean enabled, Function0 function0, int changed, int kind) {
        this.kind = kind;
        this.contact = pendingContact;
        this.enabled = enabled;
        this.onDone = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int updateChangedFlags;
        int kind = this.kind;
        V.l_2 composer = (V.l_2) obj;
        ((Integer) obj2).getClass();
        switch (kind) {
            case 0:
                updateChangedFlags = V.r_2.I(0 | 1);
                boolean enabled = this.enabled;
                Function0 onDone = this.onDone;
                ContactActions2.PendingContactActions(this.contact, enabled, onDone, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                updateChangedFlags = V.r_2.I(0 | 1);
                boolean rowEnabled = this.enabled;
                Function0 onRowDone = this.onDone;
                ContactScreensKt.PendingContactRow(this.contact, rowEnabled, onRowDone, composer, updateChangedFlags);
                return Unit.INSTANCE;
        }
    }
}
