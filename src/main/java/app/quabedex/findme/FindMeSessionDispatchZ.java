/*
 * Captures a pending ping and a string and, when invoked, passes them to one of three
 * FindMeSessionMgr status helpers chosen by kind.
 */
package app.quabedex.findme;

public final class FindMeSessionDispatchZ implements l4.Function0 {
    public final int $switch_field$0;

    public final String F$0;
    public final PendingPing F$1;

    /**
     * Arguments arrive ping first, but they are stored and passed on text first, which matches the
     * helpers' parameter order.
     */
    public FindMeSessionDispatchZ(PendingPing pendingPing, String text, int kind) {
        this.$switch_field$0 = kind;
        this.F$0 = text;
        this.F$1 = pendingPing;
    }

    @Override // l4.Function0
    public final Object invoke() {
        switch (this.$switch_field$0) {
            case 0:
                return FindMeSessionMgr.markDeniedStatus$lambda4(this.F$0, this.F$1);
            case 1:
                return FindMeSessionMgr.markFetchingStatus$lambda8(this.F$0, this.F$1);
            default:
                return FindMeSessionMgr.markWaitingStatusOnPing$lambda7(this.F$0, this.F$1);
        }
    }
}
