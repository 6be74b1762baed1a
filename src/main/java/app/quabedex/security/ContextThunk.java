/*
 * Turns an Android Context into zero-argument callbacks for identity key and nearby access notice
 * screens. The constructor stores the context and an index, and invoke passes the context to one
 * of five static actions. Indices 0 and 1 open update paths, and 2 to 4 run the notice's primary,
 * secondary and tertiary actions.
 */
package app.quabedex.security;

import android.content.Context;
import kotlin.jvm.functions.Function0;

/** Shared lambda class; {@code caseIndex} selects which body runs. */
public final class ContextThunk implements Function0 {
    public final Context context;
    public final int caseIndex;

    public ContextThunk(Context context, int i) {
        this.caseIndex = i;
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return IdentityKeyViewsKt$IdentityOwnKeyCard$1.openAppUpdate(this.context);
            case 1:
                return IdentityKeyViewsKt.openUpdateStore(this.context);
            case 2:
                return NearbyAccessNoticeKt.primaryAction(this.context);
            case 3:
                return NearbyAccessNoticeKt.secondaryAction(this.context);
            // Index 4, any larger index and any negative index all reach the tertiary action.
            default:
                return NearbyAccessNoticeKt.tertiaryAction(this.context);
        }
    }
}
