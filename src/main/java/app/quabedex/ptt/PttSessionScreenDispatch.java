/*
 * Pairs a session view model with a callback and, when invoked, passes both to one of two
 * session-screen helpers; kind 0 selects the first and every other kind the second.
 */
package app.quabedex.ptt;

public final class PttSessionScreenDispatch implements l4.Function0 {
    public final int $switch_field$0;

    public final PttSessionVM F$0;
    public final l4.Function0 F$1;

    public PttSessionScreenDispatch(PttSessionVM pttSessionVM, l4.Function0 function0, int kind) {
        this.$switch_field$0 = kind;
        this.F$0 = pttSessionVM;
        this.F$1 = function0;
    }

    @Override // l4.Function0
    public final Object invoke() {
        switch (this.$switch_field$0) {
            case 0:
                return PttViewsKt$PttSessionScreen$4$1$1.invoke$lambda2$lambda1(this.F$0, this.F$1);
            default:
                return PttViewsKt$PttSessionScreen$4$1$2.invoke$lambda2$lambda1(this.F$0, this.F$1);
        }
    }
}
