/*
 * Pointer input handler that builds one of three coroutine objects around the same JobCanceller.
 * It passes that object, with the pointer scope and the continuation, to a.a_2.i. Kind 0 uses
 * InitialStateCoroutine, kind 1 uses PageFlowCollector, and any other kind uses
 * StateOwnerCollector.
 */
package app.quabedex.ui2;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class PointerGestureHandler implements PointerInputEventHandler {
    public final int kind;
    /**
     * Shared by all three branches; each new coroutine object receives it together with a null
     * continuation.
     */
    public final JobCanceller callback;

    public PointerGestureHandler(JobCanceller jobCanceller, int n) {
        this.kind = n;
        this.callback = jobCanceller;
    }

    @Override
    public final Object invoke(PointerInputScope pointerInputScope, Continuation<? super Unit> continuation) {
        switch (this.kind) {
            case 0: {
                InitialStateCoroutine initialStateCoroutine = new InitialStateCoroutine(this.callback, null);
                Object object = a.a_2.i(pointerInputScope, initialStateCoroutine, continuation);
                // A COROUTINE_SUSPENDED result is returned as is, so the caller knows the handler
                // suspended. Any other result is replaced by Unit.
                return object != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : object;
            }
            case 1: {
                PageFlowCollector pageFlowCollector = new PageFlowCollector(this.callback, null);
                Object object = a.a_2.i(pointerInputScope, pageFlowCollector, continuation);
                return object != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : object;
            }
        }
        // Reached for every kind other than 0 and 1.
        StateOwnerCollector stateOwnerCollector = new StateOwnerCollector(this.callback, null);
        Object object = a.a_2.i(pointerInputScope, stateOwnerCollector, continuation);
        return object != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : object;
    }
}
