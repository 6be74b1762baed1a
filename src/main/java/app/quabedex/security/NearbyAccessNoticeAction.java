/*
 * Captures a NearbyAccessRequest and an int. invoke(obj, obj2) forwards them, with obj cast to
 * V.l_2 and obj2 unboxed to an int, to either nearbyAccessNotice or nearbyAccessNoticeBody.
 */
package app.quabedex.security;

public final class NearbyAccessNoticeAction implements l4.e_2 {
    // Selects which lambda body invoke runs.
    public final int kind;
    public final NearbyAccessRequest request;
    public final int flags;

    /**
     * flags comes before kind. Mixing up the two ints still compiles, but it selects the wrong
     * branch or passes the wrong flags.
     */
    public NearbyAccessNoticeAction(NearbyAccessRequest nearbyAccessRequest, int flags, int kind) {
        this.kind = kind;
        this.request = nearbyAccessRequest;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object result;
        int i = this.kind;
        V.l_2 composer = (V.l_2) obj;
        int changed = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                result = NearbyAccessNoticeKt.nearbyAccessNotice(this.request, this.flags, composer, changed);
                break;
            default:
                result = NearbyAccessNoticeKt.nearbyAccessNoticeBody(this.request, this.flags, composer, changed);
                break;
        }
        return result;
    }
}
