package app.quabedex.callbacks;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import coroutines.Continuation;

import intrinsics.CoroutineSingletons;

import pointer.PointerInputScope;

import gestures.PointerDispatcher;
import gestures.PointerDispatchers;
import gestures.PointerEventAdapter;
import gestures.PointerInputRunner;

import interaction.PointerCallback;

import runtime.MutableState;

import v4.ContextUtils;
import v4.CoroutineScope;

import core.UnitValue;

/**
 * Pointer input handler that runs a PointerInputRunner inside withContext. The runner gets a block
 * built from scope, blockState and callback, plus a setter for targetState.
 */
public final class PointerInputForwarder implements PointerInputEventHandler {
    public final CoroutineScope scope;
    public final MutableState blockState;
    public final PointerCallback callback;
    public final MutableState targetState;

    public PointerInputForwarder(CoroutineScope coroutineScope, MutableState state, PointerCallback pointerCallback, MutableState state2) {
        this.scope = coroutineScope;
        this.blockState = state;
        this.callback = pointerCallback;
        this.targetState = state2;
    }

    @Override
    public final Object invoke(PointerInputScope pointerInputScope, Continuation continuation) {
        // A fresh block and setter are built on every invocation, so no state is shared between
        // pointer input sessions.
        PointerInputBlock pointerInputBlock = new PointerInputBlock(this.scope, this.blockState, this.callback, (Continuation) null);
        StateSetterFunction stateSetterFunction = new StateSetterFunction(this.targetState, 2);
        PointerDispatcher pointerDispatcher = PointerDispatchers.Default;
        Object result = ContextUtils.withContext(new PointerInputRunner(pointerInputScope, pointerInputBlock, stateSetterFunction, new PointerEventAdapter(pointerInputScope), (Continuation) null), continuation);
        // COROUTINE_SUSPENDED is passed through so the caller suspends. Any other result is
        // reduced to Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : UnitValue.INSTANCE;
    }
}
