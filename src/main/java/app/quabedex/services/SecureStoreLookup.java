/*
 * Captures a Context and a kind; invoke hands the context to readLegacyAuth for kind 0 and to
 * retireLegacyAuth for every other kind, and returns that call's result.
 */
package app.quabedex.services;

import android.content.Context;

/** Context-bound callback into the secure store companion; kind selects the call. */
public final class SecureStoreLookup implements m4.a_2 {
    public final Context context;
    public final int kind;
    public SecureStoreLookup(Context context, int kind) {
        this.context = context; this.kind = kind;
    }
    @Override
    public Object invoke() {
        switch (kind) {
            case 0: return ((SecureStore.Companion) null).readLegacyAuth(context);
            default: return ((SecureStore.Companion) null).retireLegacyAuth(context);
        }
    }
}
