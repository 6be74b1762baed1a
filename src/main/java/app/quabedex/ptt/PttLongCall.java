/*
 * Captures one long and passes it to one of four callbacks: join, key rotation, key revocation or
 * the call ring view. Kind 3 and any kind not listed go to the ring view.
 */
package app.quabedex.ptt;

import kotlin.jvm.functions.Function0;

public final class PttLongCall implements Function0 {
    // Selects the lambda body that invoke() runs.
    public final int kind;

    public final long value;

    public PttLongCall(long value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // The same long is passed unchanged whatever kind is chosen.
        switch (this.kind) {
            case 0:
        return PttApi$join$5.join$lambda$5(this.value);
            case 1:
        return PttApi$join$5.rotateKey$lambda$2(this.value);
            case 2:
        return PttApi$leave$2.revokeKey$lambda$0(this.value);
            default:
        return PttViewsKt.CallRingView$lambda$3(this.value);
        }
    }
}
