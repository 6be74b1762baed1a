/*
 * No-argument callback that binds a PttSessionVM and an Android Context so a view action can run
 * later. Kind 0 calls the primary action and any other kind calls the secondary one.
 */
package app.quabedex.ptt;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class PttViewsContextCall implements Function0 {
    public final int kind; public final PttSessionVM vm; public final Context context;

    /**
     * The Context given here stays referenced for as long as this callback is reachable.
     */
    public PttViewsContextCall(PttSessionVM vm, Context context, int kind) {
        this.kind = kind;
        this.vm = vm;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return PttViewsKt.primaryContextAction(this.vm, this.context);
            default: return PttViewsKt.secondaryContextAction(this.vm, this.context);
        }
    }
}
