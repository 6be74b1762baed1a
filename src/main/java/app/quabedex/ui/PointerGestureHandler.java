/*
 * Runs a pointer-input block chosen by $r8$classId. Each case passes the pointer scope and a new
 * object built around $onPress to x3.b_2.k. Id 0 uses PttStateCollector, id 1 uses
 * PurchaseStateCollectJob, and any other id uses BoardSessionEffect.
 */
package app.quabedex.ui;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

public final class PointerGestureHandler implements PointerInputEventHandler {
    public final int $r8$classId;
    public final q0.l_2 $onPress;

    public PointerGestureHandler(q0.l_2 onPress, int i) {
        this.$r8$classId = i;
        this.$onPress = onPress;
    }

    @Override
    public final Object invoke(F0.D_2 pointerScope, b4.c_2 $completion) {
        switch (this.$r8$classId) {
            case 0:
                {
                    Object result = x3.b_2.k(pointerScope, new PttStateCollector(this.$onPress, null), $completion);
                    // COROUTINE_SUSPENDED is returned unchanged so the caller suspends; any other
                    // result is replaced with X3.p_2.a.
                    return result != c4.a_2.COROUTINE_SUSPENDED ? X3.p_2.a : result;
                }
            case 1:
                {
                    Object result = x3.b_2.k(pointerScope, new PurchaseStateCollectJob(this.$onPress, null), $completion);
                    return result != c4.a_2.COROUTINE_SUSPENDED ? X3.p_2.a : result;
                }
            default:
                {
                    Object result = x3.b_2.k(pointerScope, new BoardSessionEffect(this.$onPress, null), $completion);
                    return result != c4.a_2.COROUTINE_SUSPENDED ? X3.p_2.a : result;
                }
        }
    }
}
