/*
 * Wraps an action so that invoke runs it or skips it depending on a fixed condition, returning
 * X3.p_2.a in both cases.
 */
package app.quabedex.ui;

// Variant 0 runs the action when the condition is false, any other variant when it is true.
public final class ConditionalInvokeAction implements l4.a_2 {
    /**
     * Set once at construction, so a given instance makes the same choice every time it is
     * invoked.
     */
    public final int variant;
    public final boolean condition;
    public final l4.a_2 action;

    public ConditionalInvokeAction(boolean condition, l4.a_2 action, int variant) {
        this.variant = variant;
        this.condition = condition;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // For example, a true condition with variant 0 skips the action, while true with variant 3
        // runs it.
        switch (this.variant) {

            default: {
                if (this.condition) {
                    this.action.invoke();
                }
                return X3.p_2.a;
            }
            case 0: {
                if (!this.condition) {
                    this.action.invoke();
                }
                return X3.p_2.a;
            }
        }
    }
}
