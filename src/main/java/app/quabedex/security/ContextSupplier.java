/*
 * Defers one context-taking action until invoke runs: the constructor captures a Context and a
 * kind, and each invoke picks the static target by that kind and returns its result.
 */
package app.quabedex.security;

import android.content.Context;

/** Context-bound callback; kind selects the action that runs. */
public final class ContextSupplier implements m4.a_2 {
    public final Context context;
    public final int kind;
    public ContextSupplier(Context context, int kind) {
        this.context = context; this.kind = kind;
    }
    @Override
    public Object invoke() {
        switch (kind) {
            case 0: return IdentityKeyViewsKt$IdentityOwnKeyCard$1.openUpdateAction(context);
            case 1: return IdentityKeyViewsKt.invokeOpenAppUpdate(context);
            case 2: return NearbyAccessNoticeKt.primaryAction(context);
            case 3: return NearbyAccessNoticeKt.secondaryAction(context);
            // Every kind other than 0 to 3, negative values included, lands here.
            default: return NearbyAccessNoticeKt.fallbackAction(context);
        }
    }
}
