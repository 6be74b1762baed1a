/*
 * Captures four objects at construction and hands all four to one of three static actions, chosen
 * by kind, when the no-argument invoke runs. The slots are untyped, so the meaning of first to
 * fourth depends on kind. For kinds 0 and 1 they are a Context, a request or requirement, a
 * ForegroundLocationRequest and a d0_2 or opt-in controller. For the rest they are two Strings, a
 * LiveLocation and a PingEntry.
 */
package app.quabedex.findme;

import V.d0_2;

import android.content.Context;

import app.quabedex.security.NearbyAccessRequest;

public final class FindMePermissionFunction0 implements l4.a_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public FindMePermissionFunction0(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 share the Context and ForegroundLocationRequest slots. They differ in
        // second (NearbyAccessRequest versus LocationPermissionRequirement) and fourth (d0_2
        // versus BackgroundLocationOptIn).
        switch (this.kind) {
            case 0: {
                Context context = (Context) this.first;
                NearbyAccessRequest retryAction = (NearbyAccessRequest) this.second;
                ForegroundLocationRequest request = (ForegroundLocationRequest) this.third;
                d0_2 pendingAllow = (d0_2) this.fourth;
                return FindMePingOverlayKt$FindMePingOverlay$3$1.startAllowOnce(context, retryAction, request, pendingAllow);
            }
            case 1: {
                Context context = (Context) this.first;
                LocationPermissionRequirement requirement = (LocationPermissionRequirement) this.second;
                ForegroundLocationRequest request = (ForegroundLocationRequest) this.third;
                BackgroundLocationOptIn controller = (BackgroundLocationOptIn) this.fourth;
                return LocationPermissionNoticeKt$LocationPermissionNotice$1.handleBannerAction(context, requirement, request, controller);
            }
            // Any kind other than 0 or 1 reads first and second as Strings and passes them in that
            // order. Swapping them at construction still passes both casts.
            default: {
                String contactId = (String) this.first;
                String viewerId = (String) this.second;
                LiveLocation location = (LiveLocation) this.third;
                PingEntry pingEntry = (PingEntry) this.fourth;
                return FindMeSessionMgr.fulfillOrAppendOut(contactId, viewerId, location, pingEntry);
            }
        }
    }
}
