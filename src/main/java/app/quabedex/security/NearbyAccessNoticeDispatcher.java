/*
 * Passes a nearby access request and an integer flag to one of two notice functions, together with
 * the Composer and integer from each call. Kind 0 shows the notice, and any other kind shows its
 * body.
 */
package app.quabedex.security;

public final class NearbyAccessNoticeDispatcher implements kotlin.jvm.functions.Function2 {

    public NearbyAccessNoticeDispatcher(
            app.quabedex.security.NearbyAccessRequest request,
            int $changed,
            int i) {
        this.kind = i;
        this.request = request;
        this.$changed = $changed;
    }

    @java.lang.Override
    public final java.lang.Object invoke(java.lang.Object obj, java.lang.Object obj2) {
        switch (kind) {
            case 0:
            return app.quabedex.security.NearbyAccessNoticeKt.showNotice(this.request, this.$changed, (androidx.compose.runtime.Composer) obj, ((java.lang.Integer) obj2).intValue());
            default:
            return app.quabedex.security.NearbyAccessNoticeKt.showNoticeBody(this.request, this.$changed, (androidx.compose.runtime.Composer) obj, ((java.lang.Integer) obj2).intValue());
        }
    }

    public final int kind;
    public final app.quabedex.security.NearbyAccessRequest request;
    public final int $changed;
}
