/*
 * Pointer-input handler that, when enabled, builds a HoldToPageJob from the context, the coroutine
 * scope and five state holders, then runs it through a.a_2.i with the pointer scope. When
 * disabled, it returns Unit at once without starting anything.
 */
package app.quabedex.ui;

import android.content.Context;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineScope;

public final class PointerInputHandler implements PointerInputEventHandler {
    public final boolean enabled;
    public final Context context;
    public final CoroutineScope scope;
    public final V.d0_2 offsetState;
    public final V.d0_2 sizeState;
    public final V.d0_2 alphaState;
    public final m.c_2 gestureState;
    public final V.d0_2 colorState;

    public PointerInputHandler(boolean enabled, Context context, CoroutineScope scope,
                                V.d0_2 offsetState, V.d0_2 sizeState,
                                V.d0_2 alphaState, m.c_2 gestureState,
                                V.d0_2 colorState) {
        this.enabled = enabled;
        this.context = context;
        this.scope = scope;
        this.offsetState = offsetState;
        this.sizeState = sizeState;
        this.alphaState = alphaState;
        this.gestureState = gestureState;
        this.colorState = colorState;
    }

    @Override
    public final Object invoke(F0.D_2 pointerScope, Continuation continuation) {
        Unit unit = Unit.INSTANCE;

        if (this.enabled) {

            Context context = this.context;
            CoroutineScope scope = this.scope;

            // Field names and local names differ here: offsetState is passed as dragState and
            // colorState as cameraMoved. The HoldToPageJob argument order follows the fields in
            // this order.
            V.d0_2 dragState = this.offsetState;
            V.d0_2 sizeState = this.sizeState;
            V.d0_2 alphaState = this.alphaState;
            m.c_2 gestureState = this.gestureState;

            V.d0_2 cameraMoved = this.colorState;

            // A new HoldToPageJob is built on every invoke, and only the captured context, scope
            // and state holders are shared between runs.
            HoldToPageJob pageJob = new HoldToPageJob(context, scope, dragState, sizeState, alphaState, gestureState,
                            cameraMoved, (Continuation) null);

            // As in PointerDragHandler, only the suspension marker is passed back, and any other
            // result becomes Unit.
            Object result = a.a_2.i(pointerScope, pageJob, continuation);
            if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return result;
            }
        }

        return unit;
    }
}
