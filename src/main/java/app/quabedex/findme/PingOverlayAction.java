/*
 * Holds a nearby access request, a share launcher, a context and two states, and starts one of the
 * ping overlay's two approval flows when run. Kind 0 starts the always approval, and every other
 * kind starts the once approval. Both flows receive the same five values in the same order:
 * request, launcher, first state, context, second state.
 */
package app.quabedex.findme;

import runtime.MutableState2;

import android.content.Context;

import app.quabedex.security.NearbyAccessRequest;

import activity.ShareLauncher;

import functions.Action;

public final class PingOverlayAction implements Action {

    public final int kind;
    public final NearbyAccessRequest request;
    public final ShareLauncher launcher;
    public final MutableState2 firstState;
    public final Context context;
    public final MutableState2 secondState;

    public PingOverlayAction(NearbyAccessRequest nearbyAccessRequest, ShareLauncher shareLauncher, MutableState2 firstState, Context context, MutableState2 secondState, int kind) {
        this.kind = kind;
        this.request = nearbyAccessRequest;
        this.launcher = shareLauncher;
        this.firstState = firstState;
        this.context = context;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        // The request is read before the branch because both flows take it as their first
        // argument.
        NearbyAccessRequest nearbyAccessRequest = this.request;
        if (i == 0) {
            ShareLauncher shareLauncher = this.launcher;
            MutableState2 mutableState = this.firstState;
            return FindMePingOverlayKt$FindMePingOverlay$8$1.beginAlwaysApproval(nearbyAccessRequest, shareLauncher, mutableState, this.context, this.secondState);
        }
        // Every non-zero kind reaches this branch.
        ShareLauncher onceLauncher = this.launcher;
        MutableState2 onceState = this.firstState;
        return FindMePingOverlayKt$FindMePingOverlay$8$1.beginOnceApproval(nearbyAccessRequest, onceLauncher, onceState, this.context, this.secondState);
    }
}
