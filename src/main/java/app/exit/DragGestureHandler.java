/*
 * Pointer-input entry that hands a button's zones, hold policy, drag threshold and state holders
 * to KeyLists.handleEachGesture inside a GroupController. The handler keeps no state of its own.
 * Everything the gesture logic reads or writes lives in the V.d0_2 holders and the pressedKey
 * array that the caller passes in.
 */
package app.exit;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import app.hold.KeyLists;

import java.util.List;

/** Pointer input handler that runs a {@link GroupController} for each gesture. */
public final class DragGestureHandler implements PointerInputEventHandler {
    public final boolean enabled;
    public final List zones;
    public final HoldController policy;
    public final float threshold;
    public final V.d0_2 selected;
    public final V.d0_2 pressed;
    public final V.d0_2 selectionDragging;
    public final V.d0_2 pressedZone;
    public final J0.u_2[] pressedKey;
    public final V.d0_2 dragZones;

    public DragGestureHandler(boolean enabled, List zones, HoldController policy, float threshold, V.d0_2 selected, V.d0_2 pressed, J0.u_2[] pressedKey, V.d0_2 selectionDragging, V.d0_2 pressedZone, V.d0_2 dragZones) {
        this.enabled = enabled;
        this.zones = zones;
        this.policy = policy;
        this.threshold = threshold;
        this.selected = selected;
        this.pressed = pressed;
        this.pressedKey = pressedKey;
        this.selectionDragging = selectionDragging;
        this.pressedZone = pressedZone;
        this.dragZones = dragZones;
    }

    @Override
    public final Object invoke(F0.D_2 $this$pointerInput, b4.c_2 $completion) {
        // Each invoke builds a new GroupController with a null continuation. A COROUTINE_SUSPENDED
        // result is passed straight back so the pointer-input coroutine can resume later; any
        // other result maps to X3.p_2.a.
        Object result = KeyLists.handleEachGesture($this$pointerInput, new GroupController(enabled, zones, policy, threshold, selected, pressed, pressedKey, selectionDragging, pressedZone, dragZones, null), $completion);
        if (result == c4.a_2.COROUTINE_SUSPENDED) {
            return result;
        }
        return X3.p_2.a;
    }
}
