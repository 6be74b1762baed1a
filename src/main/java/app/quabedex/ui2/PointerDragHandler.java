/*
 * Pointer-input handler that, when enabled, runs a PointerGestureBlock over the pressed and drag
 * states through a.a_2.i. When disabled, it returns X3.p_2.a at once without starting a gesture.
 */
package app.quabedex.ui2;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

public final class PointerDragHandler implements PointerInputEventHandler {
    public final boolean $enabled;
    public final V.d0_2 $pressedState;
    public final V.d0_2 $dragState;

    public PointerDragHandler(boolean enabled, V.d0_2 pressedState, V.d0_2 dragState) {
        this.$enabled = enabled;
        this.$pressedState = pressedState;
        this.$dragState = dragState;
    }

    @Override
    public final Object invoke(F0.D_2 pointerScope, b4.c_2 continuation) {
        Object result;
        X3.p_2 unit = X3.p_2.a;
        // If a.a_2.i returns COROUTINE_SUSPENDED, that marker is passed up to the caller. Any
        // other result is replaced by X3.p_2.a.
        return (!this.$enabled || (result = a.a_2.i(pointerScope, new PointerGestureBlock(this.$pressedState, this.$dragState, null), continuation)) != c4.a_2.COROUTINE_SUSPENDED) ? unit : result;
    }
}
