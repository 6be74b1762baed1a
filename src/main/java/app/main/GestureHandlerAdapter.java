/*
 * Pointer input handler with two modes chosen by kind. Kind 0 runs a SuspendingPointerTask that
 * launches the gesture tasks for a PointerGestureState and an L.N0, and any other kind runs
 * q.d0_2.d with an L.q0_2 built from an L.s0_2 and an L.K_2.
 */
package app.main;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

public final class GestureHandlerAdapter implements PointerInputEventHandler {
    public final int kind;
    public final Object scope;
    public final Object handler;

    public GestureHandlerAdapter(Object scope, Object handler, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.handler = handler;
    }

    @Override
    public final Object invoke(F0.D_2 pointerScope, c4.c_2 continuation) {
        switch (kind) {
            case 0: {
                // The scope and handler fields change their types with kind, so each branch casts
                // them separately.
                L.N0 repository = (L.N0) handler;
                PointerGestureState state = (PointerGestureState) scope;
                Object result = w4.A_2.i(
                        new SuspendingPointerTask(pointerScope, state, repository, null),
                        continuation);
                // Non-suspended results become unit, so only COROUTINE_SUSPENDED or unit reach the
                // caller.
                return result != d4.a_2.COROUTINE_SUSPENDED ? Y3.p_2.a : result;
            }
            default: {
                L.K_2 handler = (L.K_2) this.handler;
                L.s0_2 state = (L.s0_2) scope;
                Object result = q.d0_2.d(pointerScope,
                        new L.q0_2(state, handler, null), continuation);
                return result != d4.a_2.COROUTINE_SUSPENDED ? Y3.p_2.a : result;
            }
        }
    }
}
