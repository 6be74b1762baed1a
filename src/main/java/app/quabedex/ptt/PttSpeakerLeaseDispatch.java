/*
 * Captures a session view model and an int and passes both to one of two speaker lease helpers;
 * kind 0 picks the first and any other kind the second.
 */
package app.quabedex.ptt;

public final class PttSpeakerLeaseDispatch implements l4.Function0 {
    public final int $switch_field$0;

    public final PttSessionVM F$0;
    public final int F$1;

    public PttSpeakerLeaseDispatch(PttSessionVM pttSessionVM, int value, int kind) {
        this.$switch_field$0 = kind;
        this.F$0 = pttSessionVM;
        this.F$1 = value;
    }

    @Override // l4.Function0
    public final Object invoke() {
        switch (this.$switch_field$0) {
            case 0:
                return PttSessionVM$startSpeakerLease$1.invoke$lambda0(this.F$0, this.F$1);
            default:
                return PttSessionVM$startSpeakerLease$1.invoke$lambda1(this.F$0, this.F$1);
        }
    }
}
