/*
 * Supplies a secure store for the held Context on demand, choosing the primary or secondary
 * creation path by variant.
 */
package app.quabedex.services;

import android.content.Context;

public final class SecureStoreProvider implements l4.a_2 {
    public final int variant;
    public final Context context;

    public SecureStoreProvider(Context context, int variant) {
        this.variant = variant;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Variant 0 creates the primary store; every other value creates the secondary one.
        switch (this.variant) {
            case 0:
                return ((SecureStore.Companion) null).create(this.context);
            default:
                return ((SecureStore.Companion) null).createSecondary(this.context);
        }
    }
}
