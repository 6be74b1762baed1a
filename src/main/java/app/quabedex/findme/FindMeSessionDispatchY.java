/*
 * Holds two strings and a pending ping. On invoke it hands them, in constructor order, to one of
 * three FindMeSessionMgr status helpers picked by the kind given at construction.
 */
package app.quabedex.findme;

public final class FindMeSessionDispatchY implements l4.Function0 {
    public final int $switch_field$0;

    public final String F$0;
    public final PendingPing F$1;
    public final String F$2;

    public FindMeSessionDispatchY(String first, PendingPing pendingPing, String second, int kind) {
        this.$switch_field$0 = kind;
        this.F$0 = first;
        this.F$1 = pendingPing;
        this.F$2 = second;
    }

    @Override // l4.Function0
    public final Object invoke() {
        switch (this.$switch_field$0) {
            case 0:
                return FindMeSessionMgr.markFailedStatusOnRestore$lambda0(this.F$0, this.F$1, this.F$2);
            case 1:
                return FindMeSessionMgr.markFailedStatusOnPingResult$lambda6(this.F$0, this.F$1, this.F$2);
            // Every kind other than 0 and 1 routes to the fail helper.
            default:
                return FindMeSessionMgr.markFailedStatusOnFail$lambda2(this.F$0, this.F$1, this.F$2);
        }
    }
}
