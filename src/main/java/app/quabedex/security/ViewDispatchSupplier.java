/*
 * Binds one captured view object to nine zero-argument actions. The selector picks which static
 * target receives that view each time invoke runs.
 */
package app.quabedex.security;

public final class ViewDispatchSupplier implements l4.a_2 {
    public final int kind;
    public final V.d0_2 view;

    public ViewDispatchSupplier(V.d0_2 view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        // The view is never cast, since every target accepts it as declared. Kind 8 and any
        // unmatched selector reach invokeOnReady.
        switch (kind) {
            case 0:
                return IdentityKeyViewsKt$ContactCommunicationBlockedView$4.hideResetDialog(view);
            case 1:
                return IdentityKeyViewsKt$IdentityOwnKeyCard$1.showResetDialog(view);
            case 2:
                return IdentityKeyViewsKt$IdentityOwnKeyCard$4.invokeLambda(view);
            case 3:
                // Kinds 3 to 6 all act on the captured view itself, so several suppliers built on
                // one view change the same object.
                return IdentityKeyViewsKt.incrementRevision(view);
            case 4:
                return IdentityKeyViewsKt.setOwnCardFlagFalse(view);
            case 5:
                return IdentityKeyViewsKt.setBlockedFlagTrue(view);
            case 6:
                return IdentityKeyViewsKt.setBlockedFlagFalse(view);
            case 7:
                return NearbyAccessNoticeKt.setRelayKey(view);
            default:
                return NearbyAccessNoticeKt.invokeOnReady(view);
        }
    }
}
