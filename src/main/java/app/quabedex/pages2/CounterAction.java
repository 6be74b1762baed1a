/*
 * Zero-argument action that writes to one state holder according to action. Action 0 adds one to
 * its int, 1 and 3 store a boxed 1, 2 stores a boxed 0, 4 sets the int to 0, and any other value
 * sets it to 1.
 */
package app.quabedex.pages2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CounterAction implements Function0 {
    public final int action;
    public final V.c0_2 counter;

    public CounterAction(V.c0_2 counter, int action) {
        this.action = action;
        this.counter = counter;
    }

    @Override
    public final Object invoke() {
        Unit v1 = Unit.INSTANCE;
        V.d0_2 $this$use$iv = this.counter;
        switch (this.action) {
            case 0:
                {
                    // Actions 0, 4 and the default cast counter to V.j0_2, so counter must be of
                    // that type for them. For example, g() returning 2 under action 0 leads to
                    // h(3).
                    V.j0_2 intState = (V.j0_2) $this$use$iv;
                    intState.h(intState.g() + 1);
                    return v1;
                }
            case 3:
                {
                    int key = PingScreen.stableKey;
                    // Actions 1 to 3 store an Integer through setValue, so they need only a
                    // V.d0_2.
                    $this$use$iv.setValue(Integer.valueOf(1));
                    return v1;
                }
            case 2:
                {
                    int key = PingScreen.stableKey;
                    $this$use$iv.setValue(Integer.valueOf(0));
                    return v1;
                }
            case 1:
                {
                    int key = PingScreen.stableKey;
                    $this$use$iv.setValue(Integer.valueOf(1));
                    return v1;
                }
            case 4:
                {
                    int key = OptionsScreen.stableKey;
                    ((V.j0_2) $this$use$iv).h(0);
                    return v1;
                }
            default:
                {
                    int key = OptionsScreen.stableKey;
                    ((V.j0_2) $this$use$iv).h(1);
                    return v1;
                }
        }
    }
}
