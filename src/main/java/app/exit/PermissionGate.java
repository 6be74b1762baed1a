/*
 * Pointer-input entry for the permission gate. While enabled, each invoke hands a new
 * SharingSessionLambda to KeyLists.handleEachGesture. That lambda carries the context, scope, both
 * permission holders, the dismissed and visible states, and the onShow callback.
 */
package app.exit;

import android.content.Context;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import app.hold.KeyLists;

/** Pointer input handler that runs a {@link SharingSessionLambda} for each gesture while enabled. */
public final class PermissionGate implements PointerInputEventHandler {
    public final boolean enabled;
    public final Context context;
    public final v4.y_2 scope;
    public final V.d0_2 notifGranted;
    public final V.d0_2 dndGranted;
    public final V.d0_2 dismissed;
    public final m.c_2 onShow;
    public final V.d0_2 visible;

    public PermissionGate(boolean enabled, Context context, v4.y_2 scope, V.d0_2 notifGranted, V.d0_2 dndGranted, V.d0_2 dismissed, m.c_2 onShow, V.d0_2 visible) {
        this.enabled = enabled;
        this.context = context;
        this.scope = scope;
        this.notifGranted = notifGranted;
        this.dndGranted = dndGranted;
        this.dismissed = dismissed;
        this.onShow = onShow;
        this.visible = visible;
    }

    @Override
    public final Object invoke(F0.D_2 $this$pointerInput, b4.c_2 $completion) {
        // A disabled gate returns at once, so no gesture loop is started for this invoke.
        if (!enabled) return X3.p_2.a;
        Object result = KeyLists.handleEachGesture($this$pointerInput, new SharingSessionLambda(context, scope, notifGranted, dndGranted, dismissed, onShow, visible, null), $completion);
        // A suspended result is returned unchanged so the coroutine can resume; any other result
        // maps to X3.p_2.a.
        return result == c4.a_2.COROUTINE_SUSPENDED ? result : X3.p_2.a;
    }
}
