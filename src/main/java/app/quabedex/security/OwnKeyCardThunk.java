/*
 * Wraps a captured d0_2 value as zero-argument callbacks for the own identity key card and the
 * nearby access notice. Each index passes that same value to one static action. Index 0 shows
 * details, 1 and 2 open and close the dialog, 3 and 4 open and close the details, 5 dismisses, 6
 * increments state, and 7 and 8 show and hide the notice.
 */
package app.quabedex.security;

import V.d0_2;
import kotlin.jvm.functions.Function0;

/** Shared lambda class; {@code caseIndex} selects which body runs. */
public final class OwnKeyCardThunk implements Function0 {
    public final d0_2 source;
    public final int caseIndex;

    public OwnKeyCardThunk(d0_2 s, int i) {
        this.caseIndex = i;
        this.source = s;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return IdentityKeyViewsKt$IdentityOwnKeyCard$1.showDetails(this.source);
            // An open and its matching close need separate instances built over the same captured
            // value, because each instance only ever runs its own branch.
            case 1:
                return IdentityKeyViewsKt.openDialog(this.source);
            case 2:
                return IdentityKeyViewsKt.closeDialog(this.source);
            case 3:
                return IdentityKeyViewsKt.openDetails(this.source);
            case 4:
                return IdentityKeyViewsKt.closeDetails(this.source);
            case 5:
                return IdentityKeyViewsKt.dismiss(this.source);
            case 6:
                return IdentityKeyViewsKt.incrementState(this.source);
            case 7:
                return NearbyAccessNoticeKt.showNotice(this.source);
            default:
                return NearbyAccessNoticeKt.hideNotice(this.source);
        }
    }
}
