/*
 * Holds one V.d0_2 value and, when invoked with no arguments, passes it to one of nine
 * IdentityKeyViewsKt or NearbyAccessNoticeKt methods chosen by kind. Every branch gets the same
 * stored reference, so instances built with the same cardRef and different kinds all act on that
 * one object.
 */
package app.quabedex.security;

/** No-argument function bound to a UI state holder; {@code kind} chooses the target call. */
public final class OwnKeyCardFn implements m4.a_2 {
    public final int kind;
    /**
     * Kinds 1 to 6 each map to a separate set, clear or increment method. Kind 8 and every value
     * outside 0 to 7 reach resetAccessNotice.
     */
    public final V.d0_2 cardRef;

    public OwnKeyCardFn(V.d0_2 cardRef, int kind) {
        this.kind = kind;
        this.cardRef = cardRef;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                return IdentityKeyViewsKt$IdentityOwnKeyCard$1.showResetAction(cardRef);
            }
            case 1: {
                return IdentityKeyViewsKt.clearIdentityCardFlag(cardRef);
            }
            case 2: {
                return IdentityKeyViewsKt.setBannerDialogFlag(cardRef);
            }
            case 3: {
                return IdentityKeyViewsKt.clearOwnBannerFlag(cardRef);
            }
            case 4: {
                return IdentityKeyViewsKt.setBlockedDialogFlag(cardRef);
            }
            case 5: {
                return IdentityKeyViewsKt.clearBlockedDialogFlag(cardRef);
            }
            case 6: {
                return IdentityKeyViewsKt.incrementSyncCounter(cardRef);
            }
            case 7: {
                return NearbyAccessNoticeKt.dismissAccessNotice(cardRef);
            }
            default: {
                return NearbyAccessNoticeKt.resetAccessNotice(cardRef);
            }
        }
    }
}
