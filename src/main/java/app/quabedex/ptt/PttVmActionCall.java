/*
 * Captures a view model and an action for one of two session screen callbacks, with kind 0 and
 * every other kind choosing different bodies. The action is only forwarded; whether it runs is up
 * to the target.
 */
package app.quabedex.ptt;

import kotlin.jvm.functions.Function0;

public final class PttVmActionCall implements Function0 {
    public final Function0 action;

    // Selects the lambda body that invoke() runs.
    public final int kind;

    public final PttSessionVM viewModel;

    /**
     * The action may be any Function0. It is stored and forwarded without being invoked here.
     */
    public PttVmActionCall(PttSessionVM pttSessionVM, Function0 action, int kind) {
        this.kind = kind;
        this.viewModel = pttSessionVM;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
        return PttViewsKt$PttSessionScreen$4$1$1.PttSessionScreen$lambda$11$lambda$9$lambda$8(this.viewModel, this.action);
            default:
        return PttViewsKt$PttSessionScreen$4$1$2.PttSessionScreen$lambda$11$lambda$10$lambda$9(this.viewModel, this.action);
        }
    }
}
