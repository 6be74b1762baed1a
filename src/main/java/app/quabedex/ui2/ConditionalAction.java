/*
 * Zero-argument action that runs a wrapped action depending on a fixed condition and kind. Kind 0
 * runs it only when the condition is false, and any other kind runs it only when it is true; both
 * return Unit.
 */
package app.quabedex.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConditionalAction implements Function0 {
    public final Function0 action;
    public final boolean condition;
    public final int kind;

    public ConditionalAction(boolean bl, Function0 function0, int n) {
        this.kind = n;
        this.condition = bl;
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        return (switch (this.kind) {
            case 0 -> {
                // Example: kind 0 with condition true does nothing, while kind 1 with condition
                // true runs the action.
                if (!this.condition) {
                    this.action.invoke();
                }
                yield Unit.INSTANCE;
            }
            default -> {
                if (this.condition) {
                    this.action.invoke();
                }
                yield Unit.INSTANCE;
            }
        });
    }
}
