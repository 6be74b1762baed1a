/*
 * Pairs a FindMeRequestFix with one of its Held values and defers an action on both. Kind 0 runs
 * the input step; kind 1 and every other kind run two different arm-leave-terminal bodies.
 */
package app.quabedex.findme;

import kotlin.jvm.functions.Function0;

public final class FindMeHeldFixCall implements Function0 {
    public final FindMeRequestFix fix;

    // Selects the lambda body that invoke() runs.
    public final int kind;

    public final FindMeRequestFix.Held held;

    public FindMeHeldFixCall(FindMeRequestFix fix, FindMeRequestFix.Held held, int kind) {
        this.kind = kind;
        this.fix = fix;
        this.held = held;
    }

    @Override
    public final Object invoke() {
        // Every kind other than 0 and 1, not just 2, goes to the second arm-leave-terminal body.
        switch (this.kind) {
            case 0:
        return FindMeRequestFix.input$lambda$2(this.fix, this.held);
            case 1:
        return FindMeRequestFix.armLeaveTerminal$lambda$1(this.fix, this.held);
            default:
        return FindMeRequestFix.armLeaveTerminal$lambda$2(this.fix, this.held);
        }
    }
}
