/*
 * Starts the suspending gesture loops for text selection from a pointer input scope. Kind 0 opens
 * a coroutine scope that runs a CoroutineLauncher for the text field gestures and the selection
 * manager. Any other kind runs a SelectionGestureLoop for each gesture through
 * GestureLoops.forEachGesture. Both kinds return a COROUTINE_SUSPENDED result unchanged, so that
 * the caller is resumed later through continuation, and turn any other result into
 * UnitValue.INSTANCE.
 */
package app.quabedex.callbacks;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import app.nortatro.text.DragObserver;
import app.nortatro.text.SelectionController;
import app.nortatro.text.SelectionGestureLoop;
import app.nortatro.text.TextFieldSelectionManager;

import async.ContextUtils;
import base.UnitValue;
import coroutines.Continuation;
import gestures.GestureLoops;
import intrinsics.CoroutineSingletons;
import pointer.PointerInputScope;

public final class SuspendPointerHandler implements PointerInputEventHandler {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * kind comes last; first and second must match the casts of the chosen case: gestures then
     * manager for kind 0, controller then observer otherwise.
     */
    public SuspendPointerHandler(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(PointerInputScope scope, Continuation continuation) {
        switch (this.kind) {
            case 0:
                TextFieldSelectionManager manager = (TextFieldSelectionManager) this.second;
                TextFieldGestures gestures = (TextFieldGestures) this.first;
                Object result = ContextUtils.coroutineScope(new CoroutineLauncher(scope, gestures, manager, null), continuation);
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Passing the sentinel back is what lets the caller suspend; a completed result is
                // replaced by Unit.
                if (result == coroutineSingletons) {
                    return result;
                }
                return UnitValue.INSTANCE;
            default:
                DragObserver observer = (DragObserver) this.second;
                SelectionController controller = (SelectionController) this.first;
                Object gestureResult = GestureLoops.forEachGesture(scope, new SelectionGestureLoop(controller, observer, null), continuation);
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                if (gestureResult == coroutineSingletons2) {
                    return gestureResult;
                }
                return UnitValue.INSTANCE;
        }
    }
}
