/*
 * Captures one long value and, when invoked, passes it to one of four join, leave or screen
 * helpers chosen by kind. Kinds 3 and above, and negative kinds, reach the screen helper.
 */
package app.quabedex.ptt;

public final class PttLongDispatchE implements l4.Function0 {
    public final int $switch_field$0;

    public final long F$0;

    public PttLongDispatchE(long value, int kind) {
        this.$switch_field$0 = kind;
        this.F$0 = value;
    }

    @Override // l4.Function0
    public final Object invoke() {
        switch (this.$switch_field$0) {
            case 0:
                return PttApi$join$5.invoke$lambda1(this.F$0);
            case 1:
                return PttApi$join$5.invoke$lambda3(this.F$0);
            case 2:
                return PttApi$leave$2.invoke$lambda1(this.F$0);
            default:
                return PttViewsKt.PttSessionScreen$lambda0(this.F$0);
        }
    }
}
