/*
 * A pointer input handler that passes the pointer scope to q.d0_2.d with one of three gesture
 * objects, each built around the same target. gestureKind picks the gesture: 0 gives
 * LongPressGesture, 1 gives DragGesture and any other value gives TapGesture.
 */
package app.quabedex.pages2;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class PointerGestureHandler implements PointerInputEventHandler {
    public final int gestureKind;
    public final q0.l_2 target;

    public PointerGestureHandler(q0.l_2 target, int gestureKind) {
        this.gestureKind = gestureKind;
        this.target = target;
    }

    @Override
    public final Object invoke(PointerInputScope receiver, Continuation continuation) {
        switch (gestureKind) {
            // If q.d0_2.d returns COROUTINE_SUSPENDED, that marker is handed back so the coroutine
            // can resume later; any other result is replaced by Unit.
            case 0: { Object result = q.d0_2.d(receiver, new LongPressGesture(target, null), continuation); return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result; }
            case 1: { Object result = q.d0_2.d(receiver, new DragGesture(target, null), continuation); return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result; }
            default: { Object result = q.d0_2.d(receiver, new TapGesture(target, null), continuation); return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result; }
        }
    }
}
