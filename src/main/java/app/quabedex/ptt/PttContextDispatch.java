/*
 * Binds a session view model and an Android Context into a no-argument callable that runs one of
 * two PttViewsKt helpers, selected by kind, with both values.
 */
package app.quabedex.ptt;

import android.content.Context;

public final class PttContextDispatch implements l4.Function0 {
    public final int $switch_field$0;

    public final PttSessionVM F$0;
    public final Context F$1;

    public PttContextDispatch(PttSessionVM pttSessionVM, Context context, int kind) {
        this.$switch_field$0 = kind;
        this.F$0 = pttSessionVM;
        this.F$1 = context;
    }

    @Override // l4.Function0
    public final Object invoke() {
        switch (this.$switch_field$0) {
            case 0:
                return PttViewsKt.PttSessionScreen$lambda6(this.F$0, this.F$1);
            // Every kind other than 0 takes this branch.
            default:
                return PttViewsKt.rememberConnectivityTracker$lambda14$lambda11(this.F$0, this.F$1);
        }
    }
}
