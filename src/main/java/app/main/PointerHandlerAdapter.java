/*
 * Pointer input handler that runs a press-gesture detector. Each invoke builds a PressGestureTask
 * from the scope, position state and drag state, a ContextGuard over the offset state, and a
 * q.J0_2 press scope over the pointer input scope. These are combined in a q.w1_2 and run through
 * w4.A_2.i with the caller's continuation, so the gesture coroutine suspends the caller until it
 * finishes.
 */
package app.main;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import q.O1_2;

public final class PointerHandlerAdapter implements PointerInputEventHandler {
    public final w4.y_2 scope;
    public final V.d0_2 positionState;
    public final r.m_2 dragState;
    public final V.d0_2 offsetState;

    public PointerHandlerAdapter(w4.y_2 scope, V.d0_2 positionState,
            r.m_2 dragState, V.d0_2 offsetState) {
        this.scope = scope;
        this.positionState = positionState;
        this.dragState = dragState;
        this.offsetState = offsetState;
    }

    @Override
    public final Object invoke(F0.D_2 pointerInputScope, c4.c_2 continuation) {
        PressGestureTask pressTask = new PressGestureTask(scope, positionState, dragState, null);
        ContextGuard guard = new ContextGuard(offsetState, 2);
        q.U_2 defaults = O1_2.a;
        q.J0_2 pressScope = new q.J0_2(pointerInputScope);
        Object result = w4.A_2.i(new q.w1_2(
                pointerInputScope, pressTask, guard, pressScope, null),
                continuation);
        d4.a_2 suspended = d4.a_2.COROUTINE_SUSPENDED;
        Y3.p_2 unit = Y3.p_2.a;
        // Any non-suspended result is replaced by the unit value, so the caller sees either
        // COROUTINE_SUSPENDED or unit and never the inner result.
        if (result != suspended) {
            result = unit;
        }
        if (result == suspended) {
            return result;
        }
        return unit;
    }
}
