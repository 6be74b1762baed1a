/*
 * No-argument callback that pairs a PttSessionVM with another callback, and kind picks which of
 * two stopAndClose helpers receives both. Those helpers decide whether and when the wrapped action
 * runs.
 */
package app.quabedex.ptt;

import kotlin.jvm.functions.Function0;

public final class PttSessionVmWrapCall implements Function0 {
    public final int kind; public final PttSessionVM vm; public final Function0 action;

    public PttSessionVmWrapCall(PttSessionVM vm, Function0 action, int kind) {
        this.kind = kind;
        this.vm = vm;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return PttViewsKt$PttSessionScreen$3$1$1.stopAndClose(this.vm, this.action);
            default: return PttViewsKt$PttSessionScreen$3$1$2.stopAndClose(this.vm, this.action);
        }
    }
}
