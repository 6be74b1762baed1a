/*
 * One-argument callable over a session view model. Kind 0 treats the argument as an ApiResult for
 * the start flow; any other kind treats it as a short array for the speaker lease.
 */
package app.quabedex.ptt;

import app.quabedex.services.ApiResult;

public final class PttSessionVmFunctionDispatch implements l4.Function1 {
    public final int $switch_field$0;

    public final PttSessionVM F$0;

    public PttSessionVmFunctionDispatch(PttSessionVM pttSessionVM, int kind) {
        this.$switch_field$0 = kind;
        this.F$0 = pttSessionVM;
    }

    @Override // l4.Function1
    public final Object invoke(Object arg) {
        switch (this.$switch_field$0) {
            case 0:
                return PttSessionVM$start$1.invoke$lambda2(this.F$0, (ApiResult) arg);
            default:
                return PttSessionVM.startSpeakerLease$lambda1(this.F$0, (short[]) arg);
        }
    }
}
