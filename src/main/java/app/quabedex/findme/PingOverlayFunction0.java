/*
 * No-argument Action that starts a permission step for either the ping overlay or the location
 * permission notice, depending on which constructor ran. The first constructor sets kind 0 and
 * stores a request and a state. The second sets kind 1 and stores a requirement and a third
 * launcher in the same requirement and lastArg slots. invoke casts those slots back according to
 * the kind.
 */
package app.quabedex.findme;

import runtime.MutableState2;

import android.content.Context;

import app.quabedex.security.NearbyAccessRequest;

import activity.ShareLauncher;

import functions.Action;

public final class PingOverlayFunction0 implements Action {
    public final int kind;
    public final Context context;
    /**
     * Holds a NearbyAccessRequest for kind 0 and a LocationPermissionRequirement for kind 1; it is
     * cast back only in invoke.
     */
    public final Object requirement;
    public final ShareLauncher firstLauncher;
    public final ShareLauncher secondLauncher;
    /**
     * Holds a MutableState2 for kind 0 and a ShareLauncher for kind 1.
     */
    public final Object lastArg;

    public PingOverlayFunction0(NearbyAccessRequest nearbyAccessRequest, ShareLauncher firstLauncher, ShareLauncher secondLauncher, MutableState2 mutableState, Context context) {
        this.kind = 0;
        this.requirement = nearbyAccessRequest;
        this.firstLauncher = firstLauncher;
        this.secondLauncher = secondLauncher;
        this.lastArg = mutableState;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        if (i == 0) {
            ShareLauncher shareLauncher = this.firstLauncher;
            ShareLauncher otherLauncher = this.secondLauncher;
            // The overlay step takes the context last, after the request, both launchers and the
            // state.
            return FindMePingOverlayKt$FindMePingOverlay$2.onAlwaysPermissionStep((NearbyAccessRequest) this.requirement, shareLauncher, otherLauncher, (MutableState2) this.lastArg, this.context);
        } else {
            // The notice flow takes the context first and reads lastArg as its third launcher.
            return LocationPermissionNoticeKt$LocationPermissionNotice$1.launchPermissionFlow(this.context, (LocationPermissionRequirement) this.requirement, this.firstLauncher, this.secondLauncher, (ShareLauncher) this.lastArg);
        }
    }

    /**
     * Kind 1: stores the requirement and the third launcher in the slots the first constructor
     * uses for the request and the state.
     */
    public PingOverlayFunction0(Context context, LocationPermissionRequirement locationPermissionRequirement, ShareLauncher firstLauncher, ShareLauncher secondLauncher, ShareLauncher thirdLauncher) {
        this.kind = 1;
        this.context = context;
        this.requirement = locationPermissionRequirement;
        this.firstLauncher = firstLauncher;
        this.secondLauncher = secondLauncher;
        this.lastArg = thirdLauncher;
    }
}
