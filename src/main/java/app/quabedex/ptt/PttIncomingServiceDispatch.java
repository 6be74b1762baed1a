/*
 * Captures a PttIncomingService and, on invoke, runs one of three helpers on it: kind 0 for the
 * stop path, 1 for start, and any other value for command handling.
 */
package app.quabedex.ptt;

public final class PttIncomingServiceDispatch implements l4.Function0 {
    public final int $switch_field$0;

    public final PttIncomingService F$0;

    public PttIncomingServiceDispatch(PttIncomingService pttIncomingService, int kind) {
        this.$switch_field$0 = kind;
        this.F$0 = pttIncomingService;
    }

    @Override // l4.Function0
    public final Object invoke() {
        switch (this.$switch_field$0) {
            case 0:
                return PttIncomingService.stopForegroundOnStop$lambda0(this.F$0);
            case 1:
                return PttIncomingService.stopForegroundOnStart$lambda0(this.F$0);
            default:
                return PttIncomingService.stopForegroundOnCommand$lambda1(this.F$0);
        }
    }
}
