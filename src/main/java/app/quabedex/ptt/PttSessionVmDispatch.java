/*
 * Binds a session view model and runs one of five helpers on it by kind: start, two screen
 * actions, leave, and capture for kind 4 or any unlisted value.
 */
package app.quabedex.ptt;

public final class PttSessionVmDispatch implements l4.Function0 {
    public final int $switch_field$0;

    public final PttSessionVM F$0;

    public PttSessionVmDispatch(PttSessionVM pttSessionVM, int kind) {
        this.$switch_field$0 = kind;
        this.F$0 = pttSessionVM;
    }

    @Override // l4.Function0
    public final Object invoke() {
        switch (this.$switch_field$0) {
            case 0:
                return PttSessionVM$start$1.invoke$lambda0(this.F$0);
            case 1:
                return PttViewsKt$PttSessionScreen$4$2.invoke$lambda0(this.F$0);
            case 2:
                return PttViewsKt$PttSessionScreen$4$2.invoke$lambda4(this.F$0);
            case 3:
                return PttSessionVM.leave$lambda0(this.F$0);
            default:
                return PttSessionVM.capture$lambda1(this.F$0);
        }
    }
}
