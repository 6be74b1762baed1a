/*
 * Gives a PttSessionVM a single-argument callback. Kind 0 handles an ApiResult from start, and any
 * other kind passes a short array to setKey.
 */
package app.quabedex.ptt;

import app.quabedex.services.ApiResult;

import kotlin.jvm.functions.Function1;

public final class PttVmCallback implements Function1 {
    // Selects the lambda body that invoke() runs.
    public final int kind;

    public final PttSessionVM viewModel;

    public PttVmCallback(PttSessionVM pttSessionVM, int kind) {
        this.kind = kind;
        this.viewModel = pttSessionVM;
    }

    @Override
    public final Object invoke(Object p1) {
        // p1 must match the kind, an ApiResult or a short[], or the cast throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
        return PttSessionVM$start$1.start$lambda$4(this.viewModel, (ApiResult) p1);
            default:
        return PttSessionVM.setKey$lambda$1(this.viewModel, (short[]) p1);
        }
    }
}
