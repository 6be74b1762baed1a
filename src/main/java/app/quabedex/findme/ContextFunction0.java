/*
 * Captures a share launcher, a mutable state and a context so that the ping overlay and the policy
 * picker can each hand the same triple to their own openAppSettings step as a no-argument Action.
 */
package app.quabedex.findme;

import runtime.MutableState2;

import android.content.Context;

import activity.ShareLauncher;

import functions.Action;

public final class ContextFunction0 implements Action {

    public final int kind;
    public final ShareLauncher launcher;
    public final MutableState2 state;
    public final Context context;

    public ContextFunction0(ShareLauncher shareLauncher, MutableState2 mutableState, Context context, int kind) {
        this.kind = kind;
        this.launcher = shareLauncher;
        this.state = mutableState;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Kind 0 goes to the ping overlay, and any other value goes to the policy picker, with the
        // arguments in the same order.
        switch (this.kind) {
            case 0:
                return FindMePingOverlayKt$FindMePingOverlay$5.openAppSettings(this.launcher, this.state, this.context);
            default:
                return FindMePolicyPickerKt$FindMePolicyPicker$6.openAppSettings(this.launcher, this.state, this.context);
        }
    }
}
