/*
 * Holds one incoming call and, when invoked, passes it to one of two overlay helpers; kind 0 picks
 * the first and any other kind the second.
 */
package app.quabedex.ptt;

public final class PttIncomingOverlayDispatch implements l4.Function0 {
    public final int $switch_field$0;

    public final PttIncomingCall F$0;

    public PttIncomingOverlayDispatch(PttIncomingCall pttIncomingCall, int kind) {
        this.$switch_field$0 = kind;
        this.F$0 = pttIncomingCall;
    }

    @Override // l4.Function0
    public final Object invoke() {
        switch (this.$switch_field$0) {
            case 0:
                return PttViewsKt$PttIncomingOverlay$2$1.invoke$lambda0(this.F$0);
            default:
                return PttViewsKt$PttIncomingOverlay$2$1.invoke$lambda1(this.F$0);
        }
    }
}
