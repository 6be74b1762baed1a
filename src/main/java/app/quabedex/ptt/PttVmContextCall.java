/*
 * Pairs a PttSessionVM with an Android Context for two session screen callbacks. Kind 0 runs one
 * and every other kind the other, each given the view model first and the context second.
 */
package app.quabedex.ptt;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class PttVmContextCall implements Function0 {
    public final Context context;

    // Selects the lambda body that invoke() runs.
    public final int kind;

    public final PttSessionVM viewModel;

    /**
     * Context is held by reference for as long as this object lives.
     */
    public PttVmContextCall(PttSessionVM pttSessionVM, Context context, int kind) {
        this.kind = kind;
        this.viewModel = pttSessionVM;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
        return PttViewsKt.PttSessionScreen$lambda$17(this.viewModel, this.context);
            default:
        return PttViewsKt.PttSessionScreen$lambda$16(this.viewModel, this.context);
        }
    }
}
