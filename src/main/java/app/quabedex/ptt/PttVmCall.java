/*
 * Binds a PttSessionVM to one of five no-argument callbacks: session start, two session screen
 * steps, key setting and rotation. This lets the view model's actions be passed around as plain
 * Function0 values.
 */
package app.quabedex.ptt;

import kotlin.jvm.functions.Function0;

public final class PttVmCall implements Function0 {
    // Selects the lambda body that invoke() runs.
    public final int kind;

    public final PttSessionVM viewModel;

    public PttVmCall(PttSessionVM pttSessionVM, int kind) {
        this.kind = kind;
        this.viewModel = pttSessionVM;
    }

    @Override
    public final Object invoke() {
        // Kinds 1 and 2 call two different screen bodies, and kind 4 or any kind not listed goes
        // to rotate.
        switch (this.kind) {
            case 0:
        return PttSessionVM$start$1.start$lambda$0(this.viewModel);
            case 1:
        return PttViewsKt$PttSessionScreen$4$2.PttSessionScreen$lambda$11$lambda$5$lambda$4(this.viewModel);
            case 2:
        return PttViewsKt$PttSessionScreen$4$2.PttSessionScreen$lambda$11$lambda$5$lambda$4$lambda$3(this.viewModel);
            case 3:
        return PttSessionVM.setKey$lambda$3(this.viewModel);
            default:
        return PttSessionVM.rotate$lambda$4(this.viewModel);
        }
    }
}
