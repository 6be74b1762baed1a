/*
 * No-argument callback bound to one PttSessionVM. Its kind picks one of five static calls on that
 * VM: an ended-session check, press, release, clearing the session key, or popping a mixed frame.
 */
package app.quabedex.ptt;

import kotlin.jvm.functions.Function0;

public final class PttSessionVmCall implements Function0 {
    public final int kind; public final PttSessionVM vm;

    public PttSessionVmCall(PttSessionVM vm, int kind) {
        this.kind = kind;
        this.vm = vm;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return PttSessionVM$start$1.isSessionEnded(this.vm);
            case 1: return PttViewsKt$PttSessionScreen$3$2.pressVm(this.vm);
            case 2: return PttViewsKt$PttSessionScreen$3$2.releaseVm(this.vm);
            case 3: return PttSessionVM.clearSessionKey(this.vm);
            // Kind 4 and any unlisted kind reach this branch.
            default: return PttSessionVM.popMixedFrame(this.vm);
        }
    }
}
