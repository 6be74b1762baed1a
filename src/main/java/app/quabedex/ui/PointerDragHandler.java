/*
 * Pointer-input handler that starts drag tracking. Each invoke builds a new RosterLoader from the
 * captured flag, list, HoldController, width, pointer array and five state holders, then runs it
 * through a.a_2.i with the pointer scope. If that call suspends, invoke returns the suspension
 * marker so the caller suspends too; otherwise it returns Unit.
 */
package app.quabedex.ui;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class PointerDragHandler implements PointerInputEventHandler {
    public final boolean enabled;
    public final List items;
    public final HoldController state;
    public final float width;
    public final V.d0_2 startState;
    public final V.d0_2 endState;
    public final J0.u_2[] pointers;
    public final V.d0_2 hoverState;
    public final V.d0_2 pressState;
    public final V.d0_2 dragState;

    public PointerDragHandler(boolean enabled, List items, HoldController state,
                               float width, V.d0_2 startState,
                               V.d0_2 endState, J0.u_2[] pointers,
                               V.d0_2 hoverState, V.d0_2 pressState,
                               V.d0_2 dragState) {
        this.enabled = enabled;
        this.items = items;
        this.state = state;
        this.width = width;
        this.startState = startState;
        this.endState = endState;
        this.pointers = pointers;
        this.hoverState = hoverState;
        this.pressState = pressState;
        this.dragState = dragState;
    }

    @Override
    public final Object invoke(F0.D_2 pointerScope, Continuation continuation) {
        // Fields are copied into locals before the RosterLoader is built. enabled is handed to
        // RosterLoader rather than checked here, unlike PointerInputHandler, which skips all work
        // when disabled.
        boolean flag = this.enabled;
        List items = this.items;
        HoldController state = this.state;
        float width = this.width;
        V.d0_2 startState = this.startState;
        V.d0_2 endState = this.endState;
        J0.u_2[] pointers = this.pointers;
        V.d0_2 hoverState = this.hoverState;
        V.d0_2 pressState = this.pressState;
        V.d0_2 dragState = this.dragState;

        RosterLoader loader = new RosterLoader(flag, items, state,
                width, startState, endState, pointers, hoverState,
                pressState, dragState, null);

        Object result = a.a_2.i(pointerScope, loader, continuation);
        // Any result that is not the suspension marker is replaced by Unit, whatever its value.
        if (result != CoroutineSingletons.COROUTINE_SUSPENDED) {
            return Unit.INSTANCE;
        } else {
            return result;
        }
    }
}
