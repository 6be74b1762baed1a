/*
 * Defers one of three actions on the stored FindMeRequestFix. Kind 0 retries, kind 1 arms the
 * leave-terminal step and any other kind calls leaveTarget.
 */
package app.quabedex.findme;

import kotlin.jvm.functions.Function0;

public final class FindMeFixCall implements Function0 {
    public final FindMeRequestFix fix;

    // Selects the lambda body that invoke() runs.
    public final int kind;

    /**
     * Only the reference is held, so invoke() works on the object's state at call time, not at
     * construction.
     */
    public FindMeFixCall(FindMeRequestFix fix, int kind) {
        this.kind = kind;
        this.fix = fix;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
        return FindMeRequestFix.retryTemporary$lambda$4(this.fix);
            case 1:
        return FindMeRequestFix.armLeaveTerminal$lambda$4(this.fix);
            default:
        return FindMeRequestFix.leaveTarget(this.fix);
        }
    }
}
