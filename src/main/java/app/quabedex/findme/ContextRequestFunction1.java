/*
 * Single-argument callback that receives a permission outcome and forwards it with a captured
 * context, access request, name and two states. The constructor used fixes the kind. The one
 * taking the context first sets 0 and expects a Boolean outcome; the one taking the request first
 * sets 1 and expects a PermissionResult.
 */
package app.quabedex.findme;

import runtime.MutableState2;

import android.content.Context;

import app.quabedex.security.NearbyAccessRequest;

import result.PermissionResult;

import functions.ComposableFunction;

public final class ContextRequestFunction1 implements ComposableFunction {
    public final int kind;
    public final Context context;
    public final NearbyAccessRequest request;
    public final String name;
    public final MutableState2 firstState;
    public final MutableState2 secondState;

    /**
     * Kind 0: the argument passed to invoke must be a Boolean.
     */
    public ContextRequestFunction1(Context context, NearbyAccessRequest nearbyAccessRequest, String str, MutableState2 firstState, MutableState2 secondState) {
        this.kind = 0;
        this.context = context;
        this.request = nearbyAccessRequest;
        this.name = str;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        // Any non-zero kind takes the foreground path, and only the second constructor produces
        // one.
        if (i != 0) {
            PermissionResult permissionResult = (PermissionResult) obj;
            String str = this.name;
            NearbyAccessRequest nearbyAccessRequest = this.request;
            MutableState2 mutableState = this.firstState;
            // The foreground handler takes the request and first state before the context, unlike
            // the background handler below.
            return FindMePingOverlayKt.onForegroundPermissionResult(nearbyAccessRequest, mutableState, this.context, str, this.secondState, permissionResult);
        }
        // Unboxing fails with a ClassCastException for a non-Boolean argument and a
        // NullPointerException for null, before the handler is reached.
        return FindMePingOverlayKt.onBackgroundPermissionResult(this.context, this.request, this.name, this.firstState, this.secondState, ((Boolean) obj).booleanValue());
    }

    /**
     * Kind 1: fills the same fields as the other constructor from a different parameter order;
     * invoke then expects a PermissionResult.
     */
    public ContextRequestFunction1(NearbyAccessRequest nearbyAccessRequest, MutableState2 firstState, Context context, String str, MutableState2 secondState) {
        this.kind = 1;
        this.request = nearbyAccessRequest;
        this.firstState = firstState;
        this.context = context;
        this.name = str;
        this.secondState = secondState;
    }
}
