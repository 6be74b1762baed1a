/*
 * Wraps a FindMeRequestFix so that a no-argument invoke calls retryFromStall for kind 0,
 * anomalyKind for kind 1 or holdingViewerId for any other kind, and returns that result.
 */
package app.quabedex.findme;

public final class RequestFixFunction0 implements l4.a_2 {
    public final int kind;
    public final FindMeRequestFix fix;

    public RequestFixFunction0(FindMeRequestFix fix, int kind) {
        this.kind = kind;
        this.fix = fix;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FindMeRequestFix.retryFromStall(this.fix);
            case 1:
                return FindMeRequestFix.anomalyKind(this.fix);
            default:
                return FindMeRequestFix.holdingViewerId(this.fix);
        }
    }
}
