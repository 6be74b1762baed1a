/*
 * Calls one of five composables with a stored callback, picked by kind, when invoked with a
 * composer and an Integer. Kind 0 calls DeleteAccountScreenContent, which registers this class on
 * its recompose scope, and kinds 1 to 4 call other screens. The Integer is only cast and
 * null-checked. The flags passed on are built from constants, not from that Integer.
 */
package app.quabedex.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableDispatchLambda implements Function2 {
    public final int kind;
    public final Function0 callback;

    public ComposableDispatchLambda(int changed, int kind, Function0 function0) {
        this.kind = kind;
        this.callback = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int updateChangedFlags;
        int kind = this.kind;
        V.l_2 composer = (V.l_2) obj;
        ((Integer) obj2).getClass();
        switch (kind) {
            case 0:
                // Kind 0 passes V.r_2.I(1), while every other kind passes V.r_2.I(7).
                updateChangedFlags = V.r_2.I(0 | 1);
                DeleteAccountScreen.DeleteAccountScreenContent(this.callback, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                updateChangedFlags = V.r_2.I(0 | 7);
                x3.b_2.a(this.callback, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 2:
                updateChangedFlags = V.r_2.I(0 | 7);
                SettingsKt.TopBar(this.callback, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 3:
                updateChangedFlags = V.r_2.I(0 | 7);
                X2.c_2.c(this.callback, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                updateChangedFlags = V.r_2.I(0 | 7);
                TixListKt.render(this.callback, composer, updateChangedFlags);
                return Unit.INSTANCE;
        }
    }
}
