/*
 * Captures up to three objects and, on a single-argument invoke, forwards them to one of four
 * static handlers in FindMePingOverlayKt, FindMeSessionMgr or MapDistanceLabelKt. The fields are
 * untyped, so each case casts them back to what its constructor stored.
 */
package app.quabedex.findme;

import V.d0_2;

import app.quabedex.security.NearbyAccessRequest;

public final class PingOverlayFunction1 implements l4.c_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Typed constructor for kind 0. Its d0_2 parameter goes into third and its String into second,
     * matching the casts in case 0.
     */
    public PingOverlayFunction1(NearbyAccessRequest first, d0_2 third, String second) {
        this.kind = 0;
        this.first = first;
        this.third = third;
        this.second = second;
    }

    /**
     * Typed constructor for kind 3. Owner, view model and d0_2 go straight into first, second and
     * third.
     */
    public PingOverlayFunction1(androidx.lifecycle.v_2 first, MapDistanceVM second, d0_2 third) {
        this.kind = 3;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * The generic constructor stores its first argument in second and its second argument in
     * first. Case 1 therefore reads a LocationViewRequest passed first, and case 2 a String passed
     * first.
     */
    public PingOverlayFunction1(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.second = first;
        this.first = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                boolean isGranted = ((Boolean) value).booleanValue();
                d0_2 retryAction = (d0_2) this.third;
                String myViewerId = (String) this.second;
                return FindMePingOverlayKt.handleApprovalResult((NearbyAccessRequest) this.first, retryAction, myViewerId, isGranted);
            }
            case 1: {
                OptInTarget target = (OptInTarget) value;
                d0_2 myViewerId = (d0_2) this.third;
                return FindMePingOverlayKt.approveAlways((LocationViewRequest) this.second, (NearbyAccessRequest) this.first, myViewerId, target);
            }
            // Kinds 1 and 2 are only reachable through the generic constructor. Here second and
            // third are both read as Strings, one on each side of the transport host.
            case 2: {
                LocationTransportPath path = (LocationTransportPath) value;
                LocationPeerTransport host = (LocationPeerTransport) this.first;
                return FindMeSessionMgr.onPeerTransportPath((String) this.second, host, (String) this.third, path);
            }
            default: {
                d0_2 retryAction = (d0_2) this.third;
                V.C_2 effect = (V.C_2) value;
                return MapDistanceLabelKt.observeDistanceLifecycle((androidx.lifecycle.v_2) this.first, (MapDistanceVM) this.second, retryAction, effect);
            }
        }
    }
}
