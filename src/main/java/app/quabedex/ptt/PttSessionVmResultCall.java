/*
 * One-argument callback bound to a PttSessionVM: kind 0 passes it an ApiResult from a join, and
 * any other kind passes it a short array to send as a mixed frame.
 */
package app.quabedex.ptt;

import app.quabedex.services.ApiResult;

import kotlin.jvm.functions.Function1;

public final class PttSessionVmResultCall implements Function1 {
    public final int kind; public final PttSessionVM vm;

    public PttSessionVmResultCall(PttSessionVM vm, int kind) {
        this.kind = kind;
        this.vm = vm;
    }

    @Override
    public final Object invoke(Object it) {
        switch (kind) {
            // An argument of the wrong type throws ClassCastException at the cast.
            case 0: return PttSessionVM$start$1.onJoinResult(this.vm, (ApiResult) it);
            default: return PttSessionVM.sendMixedFrame(this.vm, (short[]) it);
        }
    }
}
