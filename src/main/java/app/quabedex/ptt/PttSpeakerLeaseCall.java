/*
 * No-argument callback that ties a PttSessionVM to one lease id. Kind 0 passes both to
 * isHoldCurrent, and any other kind passes them to notifyRequestTimedOut.
 */
package app.quabedex.ptt;

import kotlin.jvm.functions.Function0;

public final class PttSpeakerLeaseCall implements Function0 {
    public final int kind; public final PttSessionVM vm; public final int leaseId;

    public PttSpeakerLeaseCall(PttSessionVM vm, int leaseId, int kind) {
        this.kind = kind;
        this.vm = vm;
        this.leaseId = leaseId;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return PttSessionVM$startSpeakerLease$1.isHoldCurrent(this.vm, this.leaseId);
            default: return PttSessionVM$startSpeakerLease$1.notifyRequestTimedOut(this.vm, this.leaseId);
        }
    }
}
