package app.quabedex.security;

import android.content.Context;

import kotlin.jvm.functions.Function0;

/**
 * Runs one of the nearby-access notice lambdas for the given context, selected by {@code kind}.
 */
public final class NearbyAccessNoticeSupplier implements Function0 {

    public final int kind;

    public final Context context;

    public NearbyAccessNoticeSupplier(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Any kind other than 0 or 1 falls through to markAsked, so an out-of-range kind records
        // the notice as asked instead of failing.
        return switch (kind) {
            case 0 -> NearbyAccessNoticeKt.missingPermissions(context);
            case 1 -> NearbyAccessNoticeKt.wasPermissionAsked(context);
            default -> NearbyAccessNoticeKt.markAsked(context);
        };
    }
}
